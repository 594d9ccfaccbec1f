/*
 * Stand-in for z/OS (see stubs/README.md): the operator console that MvsConsole's natives reach
 * (__console2: WTO, DOM and operator commands) and the step's PARM.
 * Not z/OS code. Its state lives in $ZOS_ROOT/console/:
 *   log              each WTO (id, routing and descriptor codes, flags, token, text), each
 *                    deletion (DOM) and each operator command read, one a line
 *   msgid            the last message id given out
 *   commands         operator commands, one a line, appended by the operator:
 *                    "F text" is a MODIFY with that text, "P" a STOP
 *   commands.offset  how far into commands they have been read
 * The step's PARM is the environment variable ZOS_PARM.
 */
#include "zos.h"

#include <ctype.h>
#include <errno.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/file.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

/* z/OS errno values */
#define ZOS_EINTR 120
#define ZOS_EINVAL 121
#define ZOS_EIO 122

/* the command kinds __console2 reports */
#define CMD_MODIFY 1
#define CMD_STOP 2

static char *console_path(char *buf, size_t size, const char *name) {
    mkdir(zos_root(), 0777);
    mkdir(zos_path(buf, size, "console"), 0777);
    return zos_path(buf, size, "console/%s", name);
}

/* The log, opened for appending and locked until fclose. */
static FILE *open_log(void) {
    char path[4096];
    FILE *log = fopen(console_path(path, sizeof path, "log"), "a");
    if (log != NULL) flock(fileno(log), LOCK_EX);
    return log;
}

/* Gives out the next message id; the caller holds the log's lock. */
static int next_msgid(void) {
    char path[4096];
    int id = 0;
    FILE *f = fopen(console_path(path, sizeof path, "msgid"), "r");
    if (f != NULL) {
        if (fscanf(f, "%d", &id) != 1) id = 0;
        fclose(f);
    }
    f = fopen(path, "w");
    if (f == NULL) return -1;
    fprintf(f, "%d\n", ++id);
    fclose(f);
    return id;
}

/* Writes the zero-terminated codes as "2,11"; -1 if one is outside 1..max. */
static int format_codes(JNIEnv *env, jintArray codes, int max, char *buf, size_t size) {
    buf[0] = 0;
    if (codes == NULL) return 0;
    jsize n = (*env)->GetArrayLength(env, codes);
    jint *c = (*env)->GetIntArrayElements(env, codes, NULL);
    size_t len = 0;
    int rc = 0;
    for (jsize i = 0; i < n && c[i] != 0; i++) {
        if (c[i] < 1 || c[i] > max) {
            rc = -1;
            break;
        }
        if (len < size) len += snprintf(buf + len, size - len, "%s%d", len ? "," : "", (int) c[i]);
    }
    (*env)->ReleaseIntArrayElements(env, codes, c, JNI_ABORT);
    return rc;
}

/* The message as the console shows it: its bytes in the given encoding (IBM-1047 if none),
   decoded from that encoding. NULL with an exception thrown if the encoding is not known. */
static jstring console_text(JNIEnv *env, jstring msg, jstring encoding) {
    jclass str = (*env)->FindClass(env, "java/lang/String");
    if (encoding == NULL) encoding = (*env)->NewStringUTF(env, "IBM-1047");
    jmethodID getBytes = (*env)->GetMethodID(env, str, "getBytes", "(Ljava/lang/String;)[B");
    jmethodID init = (*env)->GetMethodID(env, str, "<init>", "([BLjava/lang/String;)V");
    jobject bytes = (*env)->CallObjectMethod(env, msg, getBytes, encoding);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        zos_throw_errno(env, "console2: unsupported encoding", ZOS_EINVAL, 0);
        return NULL;
    }
    return (jstring) (*env)->NewObject(env, str, init, bytes, encoding);
}

/* Takes the next whole line of console/commands: 1 if one was taken, 0 if none, -1 on error. */
static int next_command(char **line) {
    char path[4096], opath[4096], num[32] = {0};
    size_t cap = 0;
    int fd = open(console_path(opath, sizeof opath, "commands.offset"), O_RDWR | O_CREAT, 0666);
    if (fd < 0) return -1;
    flock(fd, LOCK_EX);
    long off = pread(fd, num, sizeof num - 1, 0) > 0 ? atol(num) : 0;
    int got = 0;
    FILE *f = fopen(console_path(path, sizeof path, "commands"), "r");
    if (f != NULL) {
        fseek(f, 0, SEEK_END);
        if (off > ftell(f)) off = 0; /* the file was made anew */
        fseek(f, off, SEEK_SET);
        ssize_t n = getline(line, &cap, f);
        if (n > 0 && (*line)[n - 1] == '\n') {
            got = 1;
            off += n;
            (*line)[strcspn(*line, "\r\n")] = 0;
        }
        fclose(f);
    }
    if (got) {
        int k = snprintf(num, sizeof num, "%ld\n", off);
        if (ftruncate(fd, 0) != 0 || pwrite(fd, num, k, 0) != k) got = -1;
    }
    close(fd);
    return got;
}

/* Waits for the next MODIFY or STOP command; NULL with an exception thrown on error. */
static jobject wait_for_command(JNIEnv *env, jclass resultClass, jmethodID init, int msgid) {
    for (;;) {
        char *line = NULL;
        int got = next_command(&line);
        if (got < 0) {
            free(line);
            zos_throw_errno(env, "console2: cannot read the operator commands", ZOS_EIO, 0);
            return NULL;
        }
        if (got) {
            FILE *log = open_log();
            if (log != NULL) {
                fprintf(log, "CMD %s\n", line);
                fclose(log);
            }
            char c = toupper((unsigned char) line[0]);
            int cmd = line[0] && (line[1] == 0 || line[1] == ' ') ?
                      (c == 'F' ? CMD_MODIFY : c == 'P' ? CMD_STOP : 0) : 0;
            if (cmd != 0) {
                char *text = line + 1;
                while (*text == ' ') text++;
                jstring modifyText = cmd == CMD_MODIFY ? (*env)->NewStringUTF(env, text) : NULL;
                free(line);
                return (*env)->NewObject(env, resultClass, init, (jint) msgid, (jint) cmd, modifyText);
            }
        }
        free(line);
        struct timespec pause = {0, 100000000};
        if (nanosleep(&pause, NULL) != 0 && errno == EINTR) {
            zos_throw_errno(env, "console2: interrupted", ZOS_EINTR, 0);
            return NULL;
        }
    }
}

JNIEXPORT jobject JNICALL Java_com_ibm_jzos_MvsConsole_console2(JNIEnv *env, jclass cls,
        jstring msg, jstring encoding, jintArray routcde, jintArray descr, jlong flags, jint token,
        jint deleteToken, jintArray deleteIds, jboolean waitForCmd) {
    jclass resultClass = (*env)->FindClass(env, "com/ibm/jzos/MvsConsoleResult");
    jmethodID init = (*env)->GetMethodID(env, resultClass, "<init>", "(IILjava/lang/String;)V");
    char routes[1024], descs[1024];
    jstring text = NULL;
    int msgid = 0;

    if (msg != NULL) {
        if ((*env)->GetStringLength(env, msg) == 0) {
            zos_throw_errno(env, "console2: empty message", ZOS_EINVAL, 0);
            return NULL;
        }
        if (format_codes(env, routcde, 128, routes, sizeof routes) != 0) {
            zos_throw_errno(env, "console2: bad routing code", ZOS_EINVAL, 0);
            return NULL;
        }
        if (format_codes(env, descr, 16, descs, sizeof descs) != 0) {
            zos_throw_errno(env, "console2: bad descriptor code", ZOS_EINVAL, 0);
            return NULL;
        }
        text = console_text(env, msg, encoding);
        if (text == NULL) return NULL;
    }

    if (msg != NULL || deleteIds != NULL || deleteToken != 0) {
        FILE *log = open_log();
        if (log == NULL) {
            zos_throw_errno(env, "console2: cannot write the console log", ZOS_EIO, 0);
            return NULL;
        }
        if (deleteIds != NULL) {
            jsize n = (*env)->GetArrayLength(env, deleteIds);
            jint *ids = (*env)->GetIntArrayElements(env, deleteIds, NULL);
            for (jsize i = 0; i < n && ids[i] != 0; i++) fprintf(log, "DOM %d\n", (int) ids[i]);
            (*env)->ReleaseIntArrayElements(env, deleteIds, ids, JNI_ABORT);
        }
        if (deleteToken != 0) fprintf(log, "DOM TOKEN(%d)\n", (int) deleteToken);
        if (text != NULL) {
            const char *utf = (*env)->GetStringUTFChars(env, text, NULL);
            msgid = next_msgid();
            if (msgid > 0) {
                fprintf(log, "WTO %d ROUTCDE(%s) DESC(%s) FLAGS(%llx) TOKEN(%d) %s\n", msgid, routes,
                        descs, (unsigned long long) flags, (int) token, utf);
            }
            (*env)->ReleaseStringUTFChars(env, text, utf);
        }
        if (fclose(log) != 0 || msgid < 0) {
            zos_throw_errno(env, "console2: cannot write the console log", ZOS_EIO, 0);
            return NULL;
        }
    }

    if (waitForCmd) return wait_for_command(env, resultClass, init, msgid);
    return (*env)->NewObject(env, resultClass, init, (jint) msgid, (jint) 0, NULL);
}

JNIEXPORT jstring JNICALL Java_com_ibm_jzos_MvsConsole_retrieveStartParameters(JNIEnv *env, jclass cls) {
    const char *parm = getenv("ZOS_PARM");
    return parm != NULL ? (*env)->NewStringUTF(env, parm) : NULL;
}
