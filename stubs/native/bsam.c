/*
 * Stand-in for z/OS (see stubs/README.md): BSAM (OPEN, READ/CHECK, WRITE/CHECK and CLOSE of a DCB
 * for a DD) behind Bsam's natives. Blocks are read and written as they lie in a dataset's file, on
 * dataset.c's block layout, so what BSAM writes ZFile reads back and the reverse.
 */
#include "dataset.h"
#include "zos.h"

#include <errno.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/* Bsam's open modes */
#define OPEN_OUTPUT 0x40

typedef struct {
    char name[16];     /* //DD:NAME, for messages */
    zds_dd dd;
    int output;
    int ent;           /* the concatenation's entry being read */
    FILE *f;           /* its file, NULL at the end */
    zds_attr attr;     /* the DCB's: the first entry's attributes */
    zds_attr cur;      /* the attributes of the entry being read */
} bsam;

static void throw_bsam(JNIEnv *env, const char *name, const char *what, int err) {
    char text[200], msg[300];
    snprintf(msg, sizeof msg, "%s failed: %s", what, zds_errno_msg(err, text, sizeof text));
    zos_throw(env, "com/ibm/jzos/ZFileException", "(Ljava/lang/String;Ljava/lang/String;I)V",
              (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, msg), (jint) err);
}

/* The open DCB of a handle, or NULL (and a ZFileException) when closed or opened the other way
   (output -1: either way). */
static bsam *dcb(JNIEnv *env, jlong h, const char *what, int output) {
    bsam *b = (bsam *) (intptr_t) h;
    if (b && (output < 0 || b->output == output)) return b;
    throw_bsam(env, b ? b->name : "", what, ZDS_EBADF);
    return NULL;
}

/* Opens entry i of the DD: 0, -1 when it is not a dataset with DCB attributes (a path, a PDS
   directory, a dataset allocated without RECFM/LRECL/BLKSIZE), or a z/OS errno. */
static int open_entry(bsam *b, int i) {
    zds_ddent *e = &b->dd.ent[i];
    char file[1200];
    b->ent = i;
    if (!e->dsn[0]) return -1;
    if (zds_read_attr(e->dsn, &b->cur)) return ZDS_ENOTFOUND;
    if (b->cur.blksize == 0 || (!strcmp(b->cur.dsorg, "PO") && !e->member[0])) return -1;
    const char *mode = !b->output ? "rb" : e->disp == ZDS_DISP_MOD ? "ab" : "wb";
    b->f = fopen(zds_file(file, sizeof file, e->dsn, e->member), mode);
    if (b->f) return 0;
    return errno == ENOENT || errno == ENOTDIR ? ZDS_ENOTFOUND : zds_errno(errno);
}

JNIEXPORT jlong JNICALL Java_com_ibm_jzos_Bsam_open(JNIEnv *env, jobject self, jstring jdd, jint mode) {
    bsam *b = calloc(1, sizeof *b);
    const char *ddname = (*env)->GetStringUTFChars(env, jdd, NULL);
    snprintf(b->name, sizeof b->name, "//DD:%.8s", ddname);
    b->output = (mode & OPEN_OUTPUT) != 0;
    int rc = zds_dd_lookup(ddname, &b->dd) ? ZDS_ENOTFOUND : b->dd.dummy ? -1 : open_entry(b, 0);
    (*env)->ReleaseStringUTFChars(env, jdd, ddname);
    if (rc == -1) {
        char msg[100];
        snprintf(msg, sizeof msg, "%s is not a dataset with DCB attributes that BSAM opens", b->name);
        zos_throw(env, "java/lang/UnsupportedOperationException", "(Ljava/lang/String;)V",
                  (*env)->NewStringUTF(env, msg));
    } else if (rc) {
        throw_bsam(env, b->name, "OPEN", rc);
    }
    if (rc) {
        if (b->f) fclose(b->f);
        free(b);
        return 0;
    }
    b->attr = b->cur;
    return (jlong) (intptr_t) b;
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_Bsam_close(JNIEnv *env, jobject self, jlong h) {
    bsam *b = (bsam *) (intptr_t) h;
    if (!b) return;
    int rc = b->f && fclose(b->f) ? zds_errno(errno) : 0;
    if (rc) throw_bsam(env, b->name, "CLOSE", rc);
    free(b);
}

JNIEXPORT jstring JNICALL Java_com_ibm_jzos_Bsam_getDsnAndMember(JNIEnv *env, jobject self, jlong h) {
    char name[60];
    zds_ddent *e = &((bsam *) (intptr_t) h)->dd.ent[0];
    snprintf(name, sizeof name, e->member[0] ? "%s(%s)" : "%s", e->dsn, e->member);
    return (*env)->NewStringUTF(env, name);
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_Bsam_getLrecl(JNIEnv *env, jobject self, jlong h) {
    return ((bsam *) (intptr_t) h)->attr.lrecl;
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_Bsam_getBlksize(JNIEnv *env, jobject self, jlong h) {
    return ((bsam *) (intptr_t) h)->attr.blksize;
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_Bsam_getRecfm(JNIEnv *env, jobject self, jlong h) {
    return ((bsam *) (intptr_t) h)->attr.recfm;
}

/* The next block (of the next dataset of a concatenation at the end of one); -1 at the end.
   A block longer than len is cut to len. */
JNIEXPORT jint JNICALL Java_com_ibm_jzos_Bsam_readBlock(JNIEnv *env, jobject self, jlong h, jbyteArray buf, jint off, jint len) {
    static __thread unsigned char block[65536];
    bsam *b = dcb(env, h, "READ", 0);
    size_t n = 0;
    while (b && b->f && (n = zds_get_block(b->f, &b->cur, block)) == 0) {
        int rc = ferror(b->f) ? zds_errno(errno) : 0;
        fclose(b->f);
        b->f = NULL;
        if (!rc && b->ent + 1 < b->dd.n) rc = open_entry(b, b->ent + 1);
        if (rc) {
            throw_bsam(env, b->name, "READ", rc < 0 ? ZDS_EINVAL : rc);
            return -1;
        }
    }
    if (!b || !b->f) return -1;
    if (n > (size_t) len) n = (size_t) len;
    (*env)->SetByteArrayRegion(env, buf, off, (jsize) n, (jbyte *) block);
    return (jint) n;
}

/* Writes one block; a block longer than BLKSIZE is an I/O error (ABEND 001 trapped). */
JNIEXPORT void JNICALL Java_com_ibm_jzos_Bsam_writeBlock(JNIEnv *env, jobject self, jlong h, jbyteArray buf, jint off, jint len) {
    bsam *b = dcb(env, h, "WRITE", 1);
    if (!b) return;
    if (len > b->attr.blksize) {
        throw_bsam(env, b->name, "WRITE", ZDS_EIOABEND);
        return;
    }
    unsigned char *tmp = malloc(len > 0 ? len : 1);
    (*env)->GetByteArrayRegion(env, buf, off, len, (jbyte *) tmp);
    int rc = (*env)->ExceptionCheck(env) ? 0 : zds_put_block(b->f, &b->attr, tmp, (size_t) len);
    free(tmp);
    if (rc) throw_bsam(env, b->name, "WRITE", zds_errno(rc));
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_Bsam_flush(JNIEnv *env, jobject self, jlong h) {
    bsam *b = dcb(env, h, "FLUSH", -1);
    if (b && b->f && fflush(b->f)) throw_bsam(env, b->name, "FLUSH", zds_errno(errno));
}
