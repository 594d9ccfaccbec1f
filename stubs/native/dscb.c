/*
 * Stand-in for z/OS (see stubs/README.md): the catalog LOCATE, the VTOC OBTAIN and RDJFCB behind
 * ZFile.locateDSN, ZFile.obtainDSN / readDSCBChain and Bsam.readJFCB (ZFile.readJFCB). Their
 * answers are built from the datasets' NAME.dcb attributes, their files' times and the DD table
 * of dataset.c.
 */
#define _GNU_SOURCE
#include "dataset.h"
#include "zos.h"

#include <ctype.h>
#include <fcntl.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

#define LOCATE_LEN 309     /* DatasetVolumeList.BUF_LEN: the 265-byte work area, then the name */
#define DSCB_LEN 140
#define JFCB_LEN 176

/* Blank-padded EBCDIC text into a field of len bytes. */
static void put_text(unsigned char *p, const char *s, size_t len) {
    memset(p, ' ', len);
    memcpy(p, s, strlen(s) < len ? strlen(s) : len);
    zos_to_ebcdic(p, len);
}

static void put_be(unsigned char *p, unsigned long v, int len) {
    for (int i = len - 1; i >= 0; i--, v >>= 8) p[i] = (unsigned char) v;
}

/* A name as the services take it: upper case, 0 when valid. */
static int get_dsn(JNIEnv *env, jstring jdsn, char *dsn) {
    const char *s = (*env)->GetStringUTFChars(env, jdsn, NULL);
    snprintf(dsn, 45, "%s", s);
    int bad = strlen(s) > 44;
    (*env)->ReleaseStringUTFChars(env, jdsn, s);
    for (char *p = dsn; *p; p++) *p = (char) toupper((unsigned char) *p);
    return bad || !zds_valid_dsn(dsn);
}

/* The UCB device type of a device. */
static unsigned long ucb_type(const char *devtype) {
    return !strcmp(devtype, "3380") ? 0x3010200EUL : !strcmp(devtype, "3390") ? 0x3010200FUL : 0;
}

/* LOCATE by name: RC 8 when the name is not in the catalog, 20 when it is not a valid name. */
JNIEXPORT void JNICALL Java_com_ibm_jzos_ZFile_basicLocateDSN(JNIEnv *env, jclass cls, jstring jdsn,
                                                              jbyteArray jbuf) {
    char dsn[45], msg[100];
    zds_attr a;
    int rc = get_dsn(env, jdsn, dsn) ? 20 : zds_read_attr(dsn, &a) ? 8 : 0;
    if (rc) {
        snprintf(msg, sizeof msg, "LOCATE failed for %s", dsn);
        zos_throw_rc(env, msg, rc);
        return;
    }
    unsigned char buf[LOCATE_LEN] = {0};
    put_be(buf, 1, 2);                       /* one volume: device type, serial, sequence 0 */
    put_be(buf + 2, ucb_type(a.devtype), 4);
    put_text(buf + 6, a.volser, 6);
    put_text(buf + LOCATE_LEN - 44, dsn, 44);
    (*env)->SetByteArrayRegion(env, jbuf, 0, LOCATE_LEN, (jbyte *) buf);
}

/* Y (years since 1900) and DD (day of the year) of a time, as a DSCB keeps dates. */
static void put_date(unsigned char *p, time_t t) {
    struct tm tm;
    localtime_r(&t, &tm);
    p[0] = (unsigned char) tm.tm_year;
    put_be(p + 1, tm.tm_yday + 1, 2);
}

/* OBTAIN (CAMLST SEARCH): the format-1 DSCB, key and data, of a dataset on a volume. RC 8 when
   the volume's VTOC holds no such dataset. */
JNIEXPORT jbyteArray JNICALL Java_com_ibm_jzos_ZFile_basicObtainDSN(JNIEnv *env, jclass cls,
                                                                    jstring jdsn, jstring jvol) {
    char dsn[45], path[1200], msg[100];
    zds_attr a;
    struct statx sx;
    const char *vol = (*env)->GetStringUTFChars(env, jvol, NULL);
    int found = !get_dsn(env, jdsn, dsn) && !zds_read_attr(dsn, &a) && !strcasecmp(vol, a.volser)
                && !statx(AT_FDCWD, zds_file(path, sizeof path, dsn, NULL), 0, STATX_ALL, &sx);
    (*env)->ReleaseStringUTFChars(env, jvol, vol);
    if (!found) {
        snprintf(msg, sizeof msg, "OBTAIN failed for %s", dsn);
        zos_throw_rc(env, msg, 8);
        return NULL;
    }
    unsigned char d[DSCB_LEN] = {0};
    put_text(d, dsn, 44);                                        /* DS1DSNAM */
    d[44] = 0xF1;                                                /* DS1FMTID */
    put_text(d + 45, a.volser, 6);                               /* DS1DSSN */
    put_be(d + 51, 1, 2);                                        /* DS1VOLSQ */
    put_date(d + 53, sx.stx_mask & STATX_BTIME ? sx.stx_btime.tv_sec : sx.stx_mtime.tv_sec);
    d[59] = 1;                                                   /* DS1NOEPV */
    put_text(d + 62, "IBMOSVS2", 13);                            /* DS1SYSCD */
    put_date(d + 75, sx.stx_atime.tv_sec);                       /* DS1REFD */
    put_be(d + 82, strcmp(a.dsorg, "PO") ? 0x4000 : 0x0200, 2);  /* DS1DSORG */
    d[84] = (unsigned char) a.recfm;
    put_be(d + 86, a.blksize, 2);
    put_be(d + 88, a.lrecl, 2);
    d[93] = 0x80;                                                /* DS1DSIND: last volume */
    /* DS1EXT1: one extent of tracks from cylinder 1 (15 tracks a cylinder, 56664 bytes each) */
    unsigned long last = 15 + sx.stx_size / 56664;
    d[105] = 0x01;
    put_be(d + 107, 1, 2);
    put_be(d + 111, last / 15, 2);
    put_be(d + 113, last % 15, 2);
    jbyteArray r = (*env)->NewByteArray(env, DSCB_LEN);
    if (r) (*env)->SetByteArrayRegion(env, r, 0, DSCB_LEN, (jbyte *) d);
    return r;
}

/* RDJFCB: the JFCB of a DD (of its first dataset when concatenated). */
JNIEXPORT jbyteArray JNICALL Java_com_ibm_jzos_Bsam_rdjfcb(JNIEnv *env, jclass cls, jstring jdd) {
    zds_dd dd;
    zds_attr a;
    char name[60];
    const char *ddname = (*env)->GetStringUTFChars(env, jdd, NULL);
    snprintf(name, sizeof name, "//DD:%s", ddname);
    int missing = zds_dd_lookup(ddname, &dd);
    (*env)->ReleaseStringUTFChars(env, jdd, ddname);
    if (missing) {
        zos_throw(env, "com/ibm/jzos/ZFileException", "(Ljava/lang/String;Ljava/lang/String;I)V",
                  (*env)->NewStringUTF(env, name),
                  (*env)->NewStringUTF(env, "RDJFCB rc=4: IEC130I DD STATEMENT MISSING"),
                  (jint) ZDS_ENOTFOUND);
        return NULL;
    }
    static const unsigned char disp[] = {0, 0xC0, 0x40, 0x80, 0x48};   /* NEW, OLD, MOD, SHR */
    zds_ddent *e = &dd.ent[0];
    unsigned char j[JFCB_LEN] = {0};
    put_text(j, dd.dummy ? "NULLFILE" : e->dsn[0] ? e->dsn : "..PATH=.SPECIFIED..", 44);   /* JFCBDSNM */
    put_text(j + 44, e->member, 8);                                                  /* JFCBELNM */
    j[87] = disp[e->disp];                                                           /* JFCBIND2 */
    if (!dd.dummy && e->dsn[0] && !zds_read_attr(e->dsn, &a)) {
        j[117] = 1;                                                                  /* JFCBNVOL */
        put_text(j + 118, a.volser, 6);                                              /* JFCBVOLS */
    }
    jbyteArray r = (*env)->NewByteArray(env, JFCB_LEN);
    if (r) (*env)->SetByteArrayRegion(env, r, 0, JFCB_LEN, (jbyte *) j);
    return r;
}
