/*
 * Stand-in for the vendor's native prediction engine (kmxime_adapter), which can't be had.
 * It implements IMECoreInterface's native methods over a plain word list: the language's data
 * file holds one word per line (UTF-8), most frequent first. Candidates are the words that start
 * with the typed text (letters compared without case), then the extra words and the names of the
 * imported contacts, found the same way. A word follows the typed case: a capital typed first gives
 * it a capital first. Confirmed words (found without case) move to the front.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_WORD 64
#define FLAG_SUGGESTABLE 2
#define FLAG_CONTACT 4

typedef struct {
    jchar text[MAX_WORD];
    int length;
    int contact; /* index + 1 into contacts, 0 for a word */
} Word;

typedef struct {
    jchar *info[5]; /* name, id, phone, phone2, email */
    int lengths[5];
} Contact;

static Word *words;
static int wordCount, wordCapacity;
static Contact *contacts;
static int contactCount;
static int lastFlags[100];
static int lastCount;
static int options;
static char language[32];

static void add_word(const jchar *text, int length, int contact) {
    if (length <= 0 || length >= MAX_WORD) {
        return;
    }
    for (int i = 0; i < wordCount; i++) {
        if (words[i].length == length && memcmp(words[i].text, text, length * sizeof(jchar)) == 0
                && words[i].contact == contact) {
            return;
        }
    }
    if (wordCount == wordCapacity) {
        wordCapacity = wordCapacity ? wordCapacity * 2 : 512;
        words = realloc(words, wordCapacity * sizeof(Word));
    }
    memcpy(words[wordCount].text, text, length * sizeof(jchar));
    words[wordCount].length = length;
    words[wordCount].contact = contact;
    wordCount++;
}

/* Decodes one UTF-8 line into UTF-16; returns the length. */
static int decode_utf8(const unsigned char *s, jchar *out, int max) {
    int n = 0;
    while (*s && *s != '\n' && *s != '\r' && n < max) {
        unsigned int c = *s++;
        if (c >= 0xE0 && s[0] && s[1]) {
            c = ((c & 0x0F) << 12) | ((s[0] & 0x3F) << 6) | (s[1] & 0x3F);
            s += 2;
        } else if (c >= 0xC0 && s[0]) {
            c = ((c & 0x1F) << 6) | (s[0] & 0x3F);
            s += 1;
        }
        out[n++] = (jchar) c;
    }
    return n;
}

static void load_words(const char *path) {
    FILE *file = fopen(path, "r");
    if (!file) {
        return;
    }
    char line[256];
    jchar text[MAX_WORD];
    while (fgets(line, sizeof line, file)) {
        add_word(text, decode_utf8((const unsigned char *) line, text, MAX_WORD), 0);
    }
    fclose(file);
}

static void clear_words(void) {
    free(words);
    words = NULL;
    wordCount = wordCapacity = 0;
}

static void clear_contacts(void) {
    for (int i = 0; i < contactCount; i++) {
        for (int k = 0; k < 5; k++) {
            free(contacts[i].info[k]);
        }
    }
    free(contacts);
    contacts = NULL;
    contactCount = 0;
    int kept = 0;
    for (int i = 0; i < wordCount; i++) {
        if (!words[i].contact) {
            words[kept++] = words[i];
        }
    }
    wordCount = kept;
}

static jchar fold(jchar c) {
    return c >= 'A' && c <= 'Z' ? (jchar) (c + 32) : c;
}

static int starts_with(const Word *word, const jchar *prefix, int length) {
    if (word->length < length) {
        return 0;
    }
    for (int i = 0; i < length; i++) {
        if (fold(word->text[i]) != fold(prefix[i])) {
            return 0;
        }
    }
    return 1;
}

/* Fills out with the words starting with the first read characters of text. */
static jint predict(JNIEnv *env, jstring text, jint read, jobjectArray out) {
    const jchar *chars = (*env)->GetStringChars(env, text, NULL);
    int capacity = (*env)->GetArrayLength(env, out);
    lastCount = 0;
    for (int i = 0; i < wordCount && lastCount < capacity && lastCount < 100; i++) {
        if (read > 0 && starts_with(&words[i], chars, read)) {
            Word typed = words[i];
            if (!typed.contact && fold(chars[0]) != chars[0] && typed.text[0] >= 'a' && typed.text[0] <= 'z') {
                typed.text[0] -= 32;
            }
            jstring word = (*env)->NewString(env, typed.text, typed.length);
            (*env)->SetObjectArrayElement(env, out, lastCount, word);
            (*env)->DeleteLocalRef(env, word);
            lastFlags[lastCount] = FLAG_SUGGESTABLE
                    | (words[i].contact ? FLAG_CONTACT | (words[i].contact << 3) : 0);
            lastCount++;
        }
    }
    (*env)->ReleaseStringChars(env, text, chars);
    return read;
}

#define METHOD(type, name) JNIEXPORT type JNICALL Java_com_melvalia_inputmethod_engine_IMECoreInterface_##name

METHOD(void, nativeInitKernel)(JNIEnv *env, jobject self, jstring dir) {
    clear_contacts();
    clear_words();
}

METHOD(void, nativeDeInitKernel)(JNIEnv *env, jobject self) {
    clear_contacts();
    clear_words();
}

METHOD(jboolean, nativeSetInputMethod)(JNIEnv *env, jobject self, jstring lang, jcharArray paths) {
    const char *code = (*env)->GetStringUTFChars(env, lang, NULL);
    snprintf(language, sizeof language, "%s", code);
    (*env)->ReleaseStringUTFChars(env, lang, code);
    clear_words();
    if (paths == NULL) {
        return JNI_FALSE;
    }
    int length = (*env)->GetArrayLength(env, paths);
    jchar *chars = (*env)->GetCharArrayElements(env, paths, NULL);
    char path[1024];
    int n = 0;
    for (int i = 0; i < length; i++) {
        if (chars[i] == 0) {
            if (n > 0) {
                path[n] = 0;
                load_words(path);
            }
            n = 0;
        } else if (n < (int) sizeof path - 1) {
            path[n++] = (char) chars[i];
        }
    }
    (*env)->ReleaseCharArrayElements(env, paths, chars, JNI_ABORT);
    /* The imported contacts stay, whatever the language. */
    for (int i = 0; i < contactCount; i++) {
        add_word(contacts[i].info[0], contacts[i].lengths[0], i + 1);
    }
    return wordCount > 0 ? JNI_TRUE : JNI_FALSE;
}

METHOD(jstring, nativeGetVersions)(JNIEnv *env, jobject self) {
    char versions[96];
    snprintf(versions, sizeof versions, "wordlist/%s/%d", language, wordCount);
    return (*env)->NewStringUTF(env, versions);
}

METHOD(jint, nativeGetPredictiveCandidates)(JNIEnv *env, jobject self, jstring word, jint read, jint max,
                                            jint flags, jobjectArray out) {
    return predict(env, word, read, out);
}

METHOD(jint, nativeGetPredictiveCandidatesWithCorrection)(JNIEnv *env, jobject self, jstring word, jstring appender,
                                                          jbyteArray correction, jint read, jint max, jint flags,
                                                          jobjectArray out) {
    return predict(env, word, read, out);
}

METHOD(jint, nativeGetCandidateFlags)(JNIEnv *env, jobject self, jintArray flags) {
    int length = (*env)->GetArrayLength(env, flags);
    int n = lastCount < length ? lastCount : length;
    (*env)->SetIntArrayRegion(env, flags, 0, n, lastFlags);
    return n;
}

METHOD(jint, nativeConfirmWord)(JNIEnv *env, jobject self, jstring text) {
    int length = (*env)->GetStringLength(env, text);
    const jchar *chars = (*env)->GetStringChars(env, text, NULL);
    int found = -1;
    for (int i = 0; i < wordCount && found < 0; i++) {
        if (words[i].length == length && starts_with(&words[i], chars, length)) {
            found = i;
        }
    }
    if (found < 0) {
        add_word(chars, length, 0);
        found = wordCount - 1;
    }
    (*env)->ReleaseStringChars(env, text, chars);
    if (found >= 0 && found < wordCount) {
        Word word = words[found];
        memmove(words + 1, words, found * sizeof(Word));
        words[0] = word;
    }
    return found >= 0;
}

METHOD(jboolean, nativeIsBreakBySpace)(JNIEnv *env, jobject self) {
    return JNI_TRUE;
}

METHOD(jboolean, nativeSetOptions)(JNIEnv *env, jobject self, jint value) {
    options = value;
    return JNI_TRUE;
}

METHOD(jint, nativeAddExtraWord)(JNIEnv *env, jobject self, jstring text) {
    int before = wordCount;
    const jchar *chars = (*env)->GetStringChars(env, text, NULL);
    add_word(chars, (*env)->GetStringLength(env, text), 0);
    (*env)->ReleaseStringChars(env, text, chars);
    return wordCount > before;
}

static jchar *copy_string(JNIEnv *env, jobjectArray array, int i, int *length) {
    jstring text = (*env)->GetObjectArrayElement(env, array, i);
    *length = text ? (*env)->GetStringLength(env, text) : 0;
    jchar *copy = malloc((*length + 1) * sizeof(jchar));
    if (text) {
        (*env)->GetStringRegion(env, text, 0, *length, copy);
        (*env)->DeleteLocalRef(env, text);
    }
    return copy;
}

METHOD(void, nativeImportContacts)(JNIEnv *env, jobject self, jintArray ids, jobjectArray names, jobjectArray work,
                                   jobjectArray simp, jobjectArray company, jobjectArray info, jint size) {
    clear_contacts();
    contacts = calloc(size > 0 ? size : 1, sizeof(Contact));
    jint *idValues = (*env)->GetIntArrayElements(env, ids, NULL);
    for (int i = 0; i < size; i++) {
        Contact *contact = &contacts[i];
        char id[16];
        int idLength = snprintf(id, sizeof id, "%d", idValues[i]);
        contact->info[1] = malloc(idLength * sizeof(jchar));
        for (int k = 0; k < idLength; k++) {
            contact->info[1][k] = (jchar) id[k];
        }
        contact->lengths[1] = idLength;
        contact->info[0] = copy_string(env, names, i, &contact->lengths[0]);
        contact->info[2] = copy_string(env, work, i, &contact->lengths[2]);
        contact->info[3] = copy_string(env, simp, i, &contact->lengths[3]);
        contact->info[4] = copy_string(env, company, i, &contact->lengths[4]);
        contactCount++;
        add_word(contact->info[0], contact->lengths[0], i + 1);
    }
    (*env)->ReleaseIntArrayElements(env, ids, idValues, JNI_ABORT);
}

METHOD(jint, nativeConfirmContact)(JNIEnv *env, jobject self, jint offset, jobjectArray info) {
    int index = (offset >> 3) - 1;
    if (!(offset & FLAG_CONTACT) || index < 0 || index >= contactCount) {
        return 0;
    }
    int filled = 0;
    for (int k = 0; k < 5 && k < (*env)->GetArrayLength(env, info); k++) {
        jstring text = (*env)->NewString(env, contacts[index].info[k], contacts[index].lengths[k]);
        (*env)->SetObjectArrayElement(env, info, k, text);
        (*env)->DeleteLocalRef(env, text);
        filled += contacts[index].lengths[k] > 0;
    }
    return filled;
}

METHOD(void, nativeEmptyContacts)(JNIEnv *env, jobject self) {
    clear_contacts();
}
