/*
 * Shows candidate strings in a six-column asymmetric grid sized to the keyboard view held by the
 * CandidateViewManager. updateLayout copies the keyboard's size into the container and derives the
 * column unit. setCandidates then measures each string with a paint whose size is fitted once in
 * the constructor, turns its width into a column span and lets balanceRows widen row ends before
 * handing the beans to the adapter. Item clicks go to a SymbolItemClickListener built around this
 * view.
 */
package com.melvalia.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvalia.inputmethod.display.ScreenScale;
import com.melvalia.inputmethod.expression.symbol.ExpressionSymbolAdapter;
import com.melvalia.inputmethod.expression.symbol.ExpressionSymbolBean;
import com.melvalia.inputmethod.expression.symbol.view.AsymmetricGridAdapter;
import com.melvalia.inputmethod.expression.symbol.view.AsymmetricGridView;
import com.melvalia.inputmethod.expression.symbol.view.AsymmetricItem;
import com.melvalia.inputmethod.ui.UserColorTheme;
import com.hitap.inputmethod.indic.R;

import java.util.ArrayList;
import java.util.List;

final class CandidateListView extends RelativeLayout
{

  ExpressionSymbolAdapter adapter;
  final CandidateViewManager parent;
  private AsymmetricGridAdapter<AsymmetricItem> gridAdapter;
  private Context context;
  private int startIndex;
  private int padding;
  private int extraWidth;
  private int columnWidth;
  /**
   * Width of one grid column, scaled by the keyboard width ratio; set by updateLayout and used by
   * setCandidates to turn text width into a column span.
   */
  private int cellUnit;
  private Paint paint;
  private LayoutInflater inflater;
  private LinearLayout container;
  private AsymmetricGridView gridView;
  private AdapterView.OnItemClickListener itemClickListener;
  private UserColorTheme colorTheme;

  public CandidateListView(CandidateViewManager candidateViewManager, Context context)
  {
    super(context);
    itemClickListener = new SymbolItemClickListener(this);
    parent = candidateViewManager;
    this.context = context;
    padding = ScreenScale.getInstance().scaleWidth(12);
    extraWidth = ScreenScale.getInstance().scaleWidth(24);
    inflater = LayoutInflater.from(context);
    colorTheme = UserColorTheme.getInstance();
    // With this view as root, the inflated layout is attached here and the returned view is this
    // view, so both lookups search the inflated children.
    View view = inflater.inflate(R.layout.candidate_list_layout, this);
    container = (LinearLayout)view.findViewById(R.id.layout);
    gridView = (AsymmetricGridView)view.findViewById(R.id.candidate_listview);
    // Six columns must agree with the 6 used in updateLayout and balanceRows, or rows no longer
    // fill the grid width.
    gridView.setRequestedColumnCount(6);
    paint = new Paint();
    paint.setTextSize(fitCandidateTextSize(context));
  }

  public final void applyBackground()
  {
    int color = colorTheme.getColor("candidate_layout_color");
    // -2147483648 (Integer.MIN_VALUE) means the theme gives no color, so the stock resource is
    // used instead.
    if(color != -2147483648)
      container.setBackgroundColor(color);
    else
      container.setBackgroundResource(R.color.candidate_listview_bg);
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Ignores the incoming specs and forces an exact size (0x40000000 is EXACTLY) equal to the
    // keyboard view, so the list covers the keyboard area.
    super.onMeasure(View.MeasureSpec.makeMeasureSpec(parent.keyboardSource.getWidth(), 0x40000000), View.MeasureSpec.makeMeasureSpec(parent.keyboardSource.getHeight(), 0x40000000));
  }

  public final void updateLayout()
  {
    int width = parent.keyboardSource.getWidth();
    int height = parent.keyboardSource.getHeight();
    android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams)container.getLayoutParams();
    layoutParams.width = width;
    layoutParams.height = height;
    layoutParams.leftMargin = KeyboardSizeConfig.getResizeX();
    layoutParams.rightMargin = KeyboardSizeConfig.getResizeY();
    float scale = parent.keyboardSource.getKeyboard().getWidthRatio();
    // For a 720-pixel keyboard and 12-pixel padding the unit is 708 / 6 = 118; columnWidth keeps
    // that value while cellUnit is then scaled by the width ratio.
    cellUnit = ((parent.keyboardSource.getWidth() - padding) / 6);
    columnWidth = cellUnit;
    cellUnit = (int)(scale * cellUnit);
    gridView.getLayoutParams().height = (height - padding);
  }

  // Smallest text size at which eight characters fill a quarter of the screen width
  private static float fitCandidateTextSize(Context context)
  {
    int targetWidth = ScreenScale.getInstance(context).width / 4;
    StringBuilder builder = new StringBuilder();
    for(int j = 0; j < 8; j++)
      builder.append('a');

    String sample = builder.toString();
    Paint measurePaint = new Paint();
    int size = 1;
    // Size is incremented before the first measurement, so 2 is the smallest result; the loop
    // stops at the first size whose sample is at least the target width.
    do
    {
      size++;
      measurePaint.setTextSize(size);
    } while(measurePaint.measureText(sample) < targetWidth);
    return size;
  }

  public final void setCandidates(int start, List<CharSequence> list)
  {
    startIndex = start;
    ArrayList<ExpressionSymbolBean> beans = new ArrayList<ExpressionSymbolBean>();
    for(int j = 0; j < list.size(); j++)
    {
      ExpressionSymbolBean bean = new ExpressionSymbolBean();
      bean.index = startIndex + j;
      String text = list.get(j).toString();
      bean.text = text;
      float f = paint.measureText(text) + (float)extraWidth;
      // Spans cover the text plus extraWidth, e.g. 40 pixels of text plus 24 over a 30-pixel unit
      // gives ceil(64 / 30) = 3; cellUnit comes from updateLayout, so that has to run first.
      int span = (int)Math.ceil(f / (float)cellUnit);
      bean.setColSpan(span);
      beans.add(bean);
    }

    balanceRows(beans);
    // The adapters are built and bound to the grid once; later calls only swap the items and
    // notify.
    if(adapter == null)
    {
      adapter = new ExpressionSymbolAdapter(parent.inputMethod, beans, (byte)0);
      gridAdapter = new AsymmetricGridAdapter<AsymmetricItem>(context, gridView, adapter);
      gridView.setAdapter(gridAdapter);
      gridView.setOnItemClickListener(itemClickListener);
    } else
    {
      adapter.setItems(beans);
      adapter.notifyDataSetChanged();
    }
  }

  // Widens the last item of a row so that every full row spans all 6 columns
  private static void balanceRows(List<ExpressionSymbolBean> list)
  {
    int i = 0;
    for(int j = 0; j < list.size(); j++)
    {
      int k = list.get(j).getColSpan();
      // With spans 2, 3, 4 the total reaches 5, adding 4 would make 9, so the 3 grows by 1 to 4
      // and the next row starts at 4; the last row is never padded, and an oversized first item
      // just starts a row.
      if(k + i > 6)
      {
        if(j == 0)
        {
          i = k;
        } else
        {
          ExpressionSymbolBean bean = list.get(j - 1);
          int l = 6 - i;
          bean.setColSpan(l + bean.getColSpan());
          i = k;
        }
      } else
      {
        i += k;
      }
    }

  }
}
