/*
 * Stand-in for the z/OS system logger (IXGCONN, IXGWRITE, IXGBRWSE, IXGDELET) behind
 * com.ibm.jzos.ZLogstream. See stubs/README.md, "### logstreams and z/OS file attributes".
 *
 * Logstream NAME is the file $ZOS_ROOT/logstreams/NAME; it is defined when that file exists.
 * The file holds the blocks, oldest first, each a struct lgblock header and the block's bytes.
 * A block's id is its offset in the file plus one; deleting a block sets its deleted flag.
 */
#define _GNU_SOURCE
#include "zos.h"

#include <errno.h>
#include <fcntl.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define LG_MAXBUFSIZE 65532          /* the logger's default MAXBUFSIZE */
#define RSN_NOBLOCK 0x0804           /* no such block, or none left in that direction */
#define RSN_BUFFERTOOSMALL 0x0806    /* the block does not fit in the buffer */
#define RSN_NOSTREAM 0x080B          /* the logstream is not defined */
#define RSN_BADBROWSETOKEN 0x0814    /* no browse session with that token */
#define RSN_BADBLOCKLEN 0x0816       /* a block must hold 1 to MAXBUFSIZE bytes */
#define RSN_TEMPFULL 0x0865          /* another writer holds the logstream: try again */
#define RSN_IOERROR 0x0890           /* the logstream's file could not be read or written */

struct lgblock {
    uint64_t id;        /* offset of this header plus one */
    uint64_t tod;       /* GMT time of the write, STCK format */
    uint32_t len;       /* bytes of data that follow */
    uint32_t deleted;   /* 1 once IXGDELET deleted the block */
};

struct lgwork {
    char name[64];
    int fd;
    int gmt;
    int conn;           /* this connection's number in the process */
    uint64_t lastId, lastTod;
    int lastLen;        /* -1 until a block was read */
    unsigned char *last;
    int token;          /* the browse session's token, 0 for none */
    int activeOnly;
    uint64_t cursor;    /* the block last read, or the start block while fresh */
    int fresh;
};

static int connections;

static void lg_throw(JNIEnv *env, const char *service, const char *name, int rc, int rsn) {
    char msg[160];
    snprintf(msg, sizeof msg, "%s %s: RC=%d RSN=X'%04X'", service, name, rc, rsn);
    zos_throw(env, "com/ibm/jzos/ZLogstreamException", "(Ljava/lang/String;II)V",
              (*env)->NewStringUTF(env, msg), (jint) rc, (jint) rsn);
}

static uint64_t tod_now(void) {
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    uint64_t us = ((uint64_t) ts.tv_sec + 2208988800ULL) * 1000000ULL + ts.tv_nsec / 1000;
    return us << 12;
}

/* Local time minus GMT, in TOD units. */
static int64_t tod_local_offset(void) {
    time_t now = time(NULL);
    struct tm tm;
    localtime_r(&now, &tm);
    return ((int64_t) tm.tm_gmtoff * 1000000) << 12;
}

/* Reads all block headers; returns their count (or -1) and sets *out to a malloc'ed array. */
static int lg_scan(int fd, struct lgblock **out) {
    struct stat st;
    int n = 0, cap = 16;
    struct lgblock *b = malloc(cap * sizeof *b);
    if (fstat(fd, &st) != 0 || b == NULL) {
        free(b);
        return -1;
    }
    for (off_t off = 0; off + (off_t) sizeof *b <= st.st_size; off += sizeof *b + b[n++].len) {
        if (n == cap && (b = realloc(b, (cap *= 2) * sizeof *b)) == NULL) return -1;
        if (pread(fd, &b[n], sizeof *b, off) != sizeof *b
            || off + (off_t) (sizeof *b + b[n].len) > st.st_size) break;   /* a write in progress */
    }
    *out = b;
    return n;
}

/* Reads block b's data into buf at offset, after checking it fits; records it as last read. */
static int lg_read(JNIEnv *env, struct lgwork *w, const char *service, struct lgblock *b,
                   jbyteArray buf, jint offset) {
    if (offset < 0 || (*env)->GetArrayLength(env, buf) - offset < (jint) b->len) {
        lg_throw(env, service, w->name, 8, RSN_BUFFERTOOSMALL);
        return -1;
    }
    if (pread(w->fd, w->last, b->len, b->id - 1 + sizeof *b) != b->len) {
        lg_throw(env, service, w->name, 8, RSN_IOERROR);
        return -1;
    }
    (*env)->SetByteArrayRegion(env, buf, offset, b->len, (jbyte *) w->last);
    w->lastId = b->id;
    w->lastTod = b->tod;
    w->lastLen = b->len;
    w->cursor = b->id;
    w->fresh = 0;
    return b->len;
}

/* The index of the block in the browse view nearest to id in the given direction (at id itself
   when inclusive), or -1. */
static int lg_find(struct lgblock *b, int n, int activeOnly, uint64_t id, int forward, int inclusive) {
    for (int i = forward ? 0 : n - 1; i >= 0 && i < n; i += forward ? 1 : -1) {
        if (activeOnly && b[i].deleted) continue;
        if (forward ? (b[i].id > id || (inclusive && b[i].id == id))
                    : (b[i].id < id || (inclusive && b[i].id == id))) return i;
    }
    return -1;
}

static struct lgwork *lg_browse(JNIEnv *env, jlong hWork, jint token, const char *service) {
    struct lgwork *w = (struct lgwork *) (intptr_t) hWork;
    if (token == 0 || token != w->token) {
        lg_throw(env, service, w->name, 8, RSN_BADBROWSETOKEN);
        return NULL;
    }
    return w;
}

JNIEXPORT jlong JNICALL Java_com_ibm_jzos_ZLogstream_nativeConnect(JNIEnv *env, jobject self,
                                                                 jstring jname, jboolean readOnly) {
    char path[4096];
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    struct lgwork *w = calloc(1, sizeof *w);
    snprintf(w->name, sizeof w->name, "%s", name);
    (*env)->ReleaseStringUTFChars(env, jname, name);
    struct stat st;
    zos_path(path, sizeof path, "logstreams/%s", w->name);
    if (strchr(w->name, '/') || stat(path, &st) != 0 || !S_ISREG(st.st_mode)) {
        lg_throw(env, "IXGCONN", w->name, 8, RSN_NOSTREAM);
        free(w);
        return 0;
    }
    if ((w->fd = open(path, readOnly ? O_RDONLY : O_RDWR)) < 0) {
        lg_throw(env, "IXGCONN", w->name, 8, RSN_IOERROR);
        free(w);
        return 0;
    }
    w->gmt = 1;
    w->conn = ++connections;
    w->lastLen = -1;
    w->last = malloc(LG_MAXBUFSIZE);
    return (jlong) (intptr_t) w;
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_ZLogstream_nativeDisconnect(JNIEnv *env, jobject self, jlong hWork) {
    struct lgwork *w = (struct lgwork *) (intptr_t) hWork;
    close(w->fd);
    free(w->last);
    free(w);
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_ZLogstream_nativeWrite(JNIEnv *env, jobject self, jlong hWork,
        jbyteArray buf, jint offset, jint len, jboolean synch) {
    struct lgwork *w = (struct lgwork *) (intptr_t) hWork;
    struct flock lk = { .l_type = F_WRLCK, .l_whence = SEEK_SET };
    struct stat st;
    if (len < 1 || len > LG_MAXBUFSIZE) {
        lg_throw(env, "IXGWRITE", w->name, 8, RSN_BADBLOCKLEN);
        return;
    }
    if (fcntl(w->fd, F_OFD_SETLK, &lk) != 0) {
        lg_throw(env, "IXGWRITE", w->name, 8, errno == EAGAIN || errno == EACCES ? RSN_TEMPFULL : RSN_IOERROR);
        return;
    }
    unsigned char *rec = malloc(sizeof(struct lgblock) + len);
    struct lgblock *b = (struct lgblock *) rec;
    (*env)->GetByteArrayRegion(env, buf, offset, len, (jbyte *) (rec + sizeof *b));
    if (!(*env)->ExceptionCheck(env) && fstat(w->fd, &st) == 0) {
        b->id = st.st_size + 1;
        b->tod = tod_now();
        b->len = len;
        b->deleted = 0;
        if (pwrite(w->fd, rec, sizeof *b + len, st.st_size) != (ssize_t) (sizeof *b + len)
            || (synch && fdatasync(w->fd) != 0)) {
            lg_throw(env, "IXGWRITE", w->name, 8, RSN_IOERROR);
        } else {
            w->lastId = b->id;
            w->lastTod = b->tod;
        }
    }
    free(rec);
    lk.l_type = F_UNLCK;
    fcntl(w->fd, F_OFD_SETLK, &lk);
}

/* Starts a browse session: at the oldest or youngest block, at the first block written at or
   after a time, or at a given block. */
static jint lg_start(JNIEnv *env, jlong hWork, jboolean activeOnly, int how, uint64_t value) {
    struct lgwork *w = (struct lgwork *) (intptr_t) hWork;
    struct lgblock *b;
    int n = lg_scan(w->fd, &b), i = -1;
    if (n < 0) {
        lg_throw(env, "IXGBRWSE", w->name, 8, RSN_IOERROR);
        return 0;
    }
    if (how == 0) i = lg_find(b, n, activeOnly, 0, 1, 0);                 /* oldest */
    else if (how == 1) i = lg_find(b, n, activeOnly, UINT64_MAX, 0, 1);   /* youngest */
    else if (how == 2) {                                                  /* by time */
        for (i = 0; i < n && ((activeOnly && b[i].deleted) || b[i].tod < value); i++) ;
        if (i == n) i = -1;
    } else if ((i = lg_find(b, n, activeOnly, value, 1, 1)) >= 0 && b[i].id != value) i = -1;
    if (how >= 2 && i < 0) {
        free(b);
        lg_throw(env, "IXGBRWSE", w->name, 8, RSN_NOBLOCK);
        return 0;
    }
    w->cursor = i < 0 ? 0 : b[i].id;
    w->fresh = 1;
    w->activeOnly = activeOnly;
    w->token = (w->conn << 16) + ((w->token + 1) & 0xFFFF);
    free(b);
    return w->token;
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_ZLogstream_nativeBrowseStart(JNIEnv *env, jobject self, jlong hWork,
        jboolean readFromActiveOnly, jboolean readFromOldest) {
    return lg_start(env, hWork, readFromActiveOnly, readFromOldest ? 0 : 1, 0);
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_ZLogstream_nativeBrowseStartSearch(JNIEnv *env, jobject self,
        jlong hWork, jboolean readFromActiveOnly, jlong startTimestamp) {
    struct lgwork *w = (struct lgwork *) (intptr_t) hWork;
    return lg_start(env, hWork, readFromActiveOnly, 2, startTimestamp - (w->gmt ? 0 : tod_local_offset()));
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_ZLogstream_nativeBrowseStartBlockid(JNIEnv *env, jobject self,
        jlong hWork, jboolean readFromActiveOnly, jlong startBlockID) {
    return lg_start(env, hWork, readFromActiveOnly, 3, startBlockID);
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_ZLogstream_nativeBrowseReadCursorMultiBlock(JNIEnv *env, jobject self,
        jlong hWork, jint token, jbyteArray buf, jint offset, jboolean next, jboolean multiBlock) {
    struct lgwork *w = lg_browse(env, hWork, token, "IXGBRWSE");
    struct lgblock *b;
    int n, i, total = 0;
    if (w == NULL) return -1;
    if ((n = lg_scan(w->fd, &b)) < 0) {
        lg_throw(env, "IXGBRWSE", w->name, 8, RSN_IOERROR);
        return -1;
    }
    /* Multi-block: each block is preceded by its length (4 bytes), id and GMT time (8 bytes each),
       big-endian, as many blocks as fit. */
    while ((i = lg_find(b, n, w->activeOnly, w->cursor, next, w->fresh)) >= 0) {
        if (!multiBlock) {
            total = lg_read(env, w, "IXGBRWSE", &b[i], buf, offset);
            break;
        }
        unsigned char hdr[20];
        uint64_t v[2] = { b[i].id, b[i].tod };
        if ((*env)->GetArrayLength(env, buf) - offset - total < 20 + (jint) b[i].len) {
            if (total == 0) lg_throw(env, "IXGBRWSE", w->name, 8, RSN_BUFFERTOOSMALL);
            break;
        }
        for (int k = 0; k < 4; k++) hdr[k] = b[i].len >> (24 - 8 * k);
        for (int k = 0; k < 16; k++) hdr[4 + k] = v[k / 8] >> (56 - 8 * (k % 8));
        (*env)->SetByteArrayRegion(env, buf, offset + total, 20, (jbyte *) hdr);
        if (lg_read(env, w, "IXGBRWSE", &b[i], buf, offset + total + 20) < 0) break;
        total += 20 + b[i].len;
    }
    free(b);
    return total == 0 && i < 0 ? -1 : total;
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_ZLogstream_nativeBrowseReadCursor(JNIEnv *env, jobject self,
        jlong hWork, jint token, jbyteArray buf, jint offset, jboolean next) {
    return Java_com_ibm_jzos_ZLogstream_nativeBrowseReadCursorMultiBlock(env, self, hWork, token, buf, offset, next, 0);
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_ZLogstream_nativeBrowseReadBlock(JNIEnv *env, jobject self,
        jlong hWork, jint token, jboolean ignored, jlong blockID, jbyteArray buf, jint offset) {
    struct lgwork *w = lg_browse(env, hWork, token, "IXGBRWSE");
    struct lgblock *b;
    int n, i, len = -1;
    if (w == NULL) return -1;
    if ((n = lg_scan(w->fd, &b)) < 0) {
        lg_throw(env, "IXGBRWSE", w->name, 8, RSN_IOERROR);
        return -1;
    }
    if ((i = lg_find(b, n, w->activeOnly, blockID, 1, 1)) >= 0 && b[i].id == (uint64_t) blockID) {
        len = lg_read(env, w, "IXGBRWSE", &b[i], buf, offset);
    } else {
        lg_throw(env, "IXGBRWSE", w->name, 8, RSN_NOBLOCK);
    }
    free(b);
    return len;
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_ZLogstream_nativeBrowseEnd(JNIEnv *env, jobject self, jlong hWork, jint token) {
    struct lgwork *w = lg_browse(env, hWork, token, "IXGBRWSE");
    if (w != NULL) w->token = 0;
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_ZLogstream_nativeBrowseGetLastRecordRead(JNIEnv *env, jobject self,
        jlong hWork, jbyteArray buf, jint offset) {
    struct lgwork *w = (struct lgwork *) (intptr_t) hWork;
    if (w->lastLen >= 0) (*env)->SetByteArrayRegion(env, buf, offset, w->lastLen, (jbyte *) w->last);
    return w->lastLen;
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_ZLogstream_nativeDelete(JNIEnv *env, jobject self, jlong hWork,
        jboolean deleteAll, jlong lastBlockIDToKeep) {
    struct lgwork *w = (struct lgwork *) (intptr_t) hWork;
    struct flock lk = { .l_type = F_WRLCK, .l_whence = SEEK_SET };
    struct lgblock *b;
    int n, i;
    fcntl(w->fd, F_OFD_SETLKW, &lk);
    if ((n = lg_scan(w->fd, &b)) < 0) {
        lg_throw(env, "IXGDELET", w->name, 8, RSN_IOERROR);
    } else {
        i = lg_find(b, n, 1, lastBlockIDToKeep, 1, 1);
        if (!deleteAll && (i < 0 || b[i].id != (uint64_t) lastBlockIDToKeep)) {
            lg_throw(env, "IXGDELET", w->name, 8, RSN_NOBLOCK);
        } else {
            uint32_t one = 1;
            for (i = 0; i < n && (deleteAll || b[i].id < (uint64_t) lastBlockIDToKeep); i++) {
                pwrite(w->fd, &one, sizeof one, b[i].id - 1 + offsetof(struct lgblock, deleted));
            }
        }
        free(b);
    }
    lk.l_type = F_UNLCK;
    fcntl(w->fd, F_OFD_SETLK, &lk);
}

JNIEXPORT jbyteArray JNICALL Java_com_ibm_jzos_ZLogstream_nativeGetToken(JNIEnv *env, jobject self, jlong hWork) {
    /* The stream token: the logstream file's inode, the process id and the connection number. */
    struct lgwork *w = (struct lgwork *) (intptr_t) hWork;
    struct stat st;
    unsigned char t[16];
    uint64_t v[2] = { fstat(w->fd, &st) == 0 ? st.st_ino : 0, ((uint64_t) getpid() << 32) | w->conn };
    for (int k = 0; k < 16; k++) t[k] = v[k / 8] >> (56 - 8 * (k % 8));
    jbyteArray a = (*env)->NewByteArray(env, 16);
    if (a != NULL) (*env)->SetByteArrayRegion(env, a, 0, 16, (jbyte *) t);
    return a;
}

JNIEXPORT jlong JNICALL Java_com_ibm_jzos_ZLogstream_nativeGetBlockid(JNIEnv *env, jobject self, jlong hWork) {
    return ((struct lgwork *) (intptr_t) hWork)->lastId;
}

JNIEXPORT jlong JNICALL Java_com_ibm_jzos_ZLogstream_nativeGetTimestamp(JNIEnv *env, jobject self, jlong hWork) {
    struct lgwork *w = (struct lgwork *) (intptr_t) hWork;
    return w->lastTod + (w->gmt || w->lastTod == 0 ? 0 : tod_local_offset());
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_ZLogstream_nativeGetMaxBlockLength(JNIEnv *env, jobject self, jlong hWork) {
    return LG_MAXBUFSIZE;
}

JNIEXPORT jboolean JNICALL Java_com_ibm_jzos_ZLogstream_nativeIsGMT(JNIEnv *env, jobject self, jlong hWork) {
    return ((struct lgwork *) (intptr_t) hWork)->gmt;
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_ZLogstream_nativeSetGMT(JNIEnv *env, jobject self, jlong hWork, jboolean isGMT) {
    ((struct lgwork *) (intptr_t) hWork)->gmt = isGMT;
}
