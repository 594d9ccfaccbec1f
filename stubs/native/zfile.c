/*
 * Stand-in for z/OS (see stubs/README.md): the z/OS C runtime's file I/O (fopen, fread, fwrite,
 * fseek, flocate, fupdate, fldata, __amrc, ...) behind ZFile's natives, on the datasets, DDs and
 * block layout of dataset.c. A dataset is read into its records when opened and written back
 * from them, blocked as its RECFM and BLKSIZE say, on flush and close; HFS files are this
 * machine's files.
 */
#include "dataset.h"
#include "zos.h"

#include <errno.h>
#include <fcntl.h>
#include <pthread.h>
#include <stddef.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

/* ZFileConstants */
enum { MODE_TEXT = 0, MODE_BINARY = 1, MODE_RECORD = 2 };
enum { FLAG_APPEND = 0x01, FLAG_READ = 0x02, FLAG_UPDATE = 0x04, FLAG_WRITE = 0x08 };
enum { DSORG_PO = 0x0001, DSORG_PDS_MEM = 0x0002, DSORG_PDS_DIR = 0x0004, DSORG_PS = 0x0008,
       DSORG_CONCAT = 0x0010, DSORG_HFS = 0x0200 };
enum { DEVICE_DISK = 0, DEVICE_DUMMY = 5, DEVICE_HFS = 8 };
enum { KEY_FIRST, KEY_LAST, KEY_EQ, KEY_EQ_BWD, KEY_GE, RBA_EQ, RBA_EQ_BWD };

#define EBCDIC_NL 0x15
#define EBCDIC_BLANK 0x40
#define AMRC_LEN 216

typedef struct {
    pthread_mutex_t lock;
    char name[1100];          /* as the caller named it */
    char actual[1100];
    int kind;                 /* ZDS_KIND_, 0 once closed by a failed reopen */
    int fd;                   /* HFS files */
    int openmode, modeflags, dsorg, device;
    int raw;                  /* recfm=U read of another RECFM: the records are the blocks */
    zds_attr attr;            /* as the file is read */
    zds_attr dsattr;          /* the dataset's own, for writing it back */
    char file[1200];          /* the file written back, "" when none */
    zds_recs recs;
    size_t cur, off;          /* position: record, and offset in its bytes */
    long last;                /* the record last read or written, -1 when none */
    unsigned char *pend;      /* binary and text writes: the record being filled */
    size_t pendlen;
    int dirty, bad;           /* bad: a wrong BDW/RDW/SDW after the records held */
    long long bytes, records;
    int lastop, code;         /* __amrc of the last error */
} zfile;

#define H(h) ((zfile *) (intptr_t) (h))

/* ---- errors ---- */

static void throw_zfile(JNIEnv *env, const char *file, const char *msg, int err, int lastop, int code) {
    char text[200];
    unsigned char amrc[AMRC_LEN];
    memset(amrc, 0, sizeof amrc);
    for (int i = 0; i < 4; i++) {
        amrc[i] = (unsigned char) ((unsigned) code >> (24 - 8 * i));
        amrc[8 + i] = (unsigned char) ((unsigned) lastop >> (24 - 8 * i));
    }
    jbyteArray bytes = (*env)->NewByteArray(env, AMRC_LEN);
    if (bytes == NULL) return;
    (*env)->SetByteArrayRegion(env, bytes, 0, AMRC_LEN, (jbyte *) amrc);
    zos_throw(env, "com/ibm/jzos/ZFileException",
              "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;III[B)V",
              (*env)->NewStringUTF(env, file), (*env)->NewStringUTF(env, msg),
              (*env)->NewStringUTF(env, zds_errno_msg(err, text, sizeof text)),
              (jint) err, (jint) 0, (jint) lastop, bytes);
}

static void throw_h(JNIEnv *env, zfile *h, const char *msg, int err) {
    throw_zfile(env, h->name, msg, err, h->lastop, h->code);
}

/* ---- open ---- */

typedef struct { int recfm, lrecl, blksize; } opts;

static int parse_options(zfile *h, const char *options, opts *o) {
    char buf[256];
    memset(o, 0, sizeof *o);
    snprintf(buf, sizeof buf, "%s", options);
    char *save, *w = strtok_r(buf, ",", &save);
    if (!w) return ZDS_EINVAL;
    while (*w == ' ') w++;
    int plus = 0, binary = 0;
    switch (*w) {
    case 'r': h->modeflags = FLAG_READ; break;
    case 'w': h->modeflags = FLAG_WRITE; break;
    case 'a': h->modeflags = FLAG_APPEND; break;
    default: return ZDS_EINVAL;
    }
    for (w++; *w && *w != ' '; w++) {
        if (*w == '+' && !plus) plus = 1;
        else if (*w == 'b' && !binary) binary = 1;
        else return ZDS_EINVAL;
    }
    if (plus) h->modeflags |= FLAG_UPDATE;
    h->openmode = binary ? MODE_BINARY : MODE_TEXT;
    while ((w = strtok_r(NULL, ",", &save)) != NULL) {
        while (*w == ' ') w++;
        if (!strcmp(w, "type=record")) h->openmode = MODE_RECORD;
        else if (!strncmp(w, "recfm=", 6) && strcmp(w + 6, "*") && (o->recfm = zds_parse_recfm(w + 6)) < 0)
            return ZDS_EINVAL;
        else if (!strncmp(w, "lrecl=", 6)) o->lrecl = atoi(w + 6);
        else if (!strncmp(w, "blksize=", 8)) o->blksize = atoi(w + 8);
    }
    return 0;
}

static int open_hfs(zfile *h, const char *path, int mod) {
    static const int flags[] = {O_RDONLY, O_WRONLY | O_CREAT | O_TRUNC, O_WRONLY | O_CREAT | O_APPEND};
    int m = h->modeflags & FLAG_READ ? 0 : h->modeflags & FLAG_APPEND || mod ? 2 : 1;
    int fl = flags[m];
    if (h->modeflags & FLAG_UPDATE) fl = (fl & ~(O_RDONLY | O_WRONLY)) | O_RDWR;
    if (h->openmode == MODE_RECORD) return ZDS_EINVAL;
    h->fd = open(path, fl, 0666);
    if (h->fd < 0) return zds_errno(errno);
    struct stat st;
    if (fstat(h->fd, &st) == 0 && S_ISDIR(st.st_mode)) {
        close(h->fd);
        return zds_errno(EISDIR);
    }
    h->dsorg = DSORG_HFS;
    h->device = DEVICE_HFS;
    snprintf(h->actual, sizeof h->actual, "%s", path);
    return 0;
}

/* Reads a dataset or member into h->recs as h->attr says. */
static int load(zfile *h, const char *dsn, const char *member) {
    zds_attr a;
    zds_recs blocks = {0};
    char file[1200];
    if (zds_read_attr(dsn, &a)) return ZDS_ENOTFOUND;
    if (h->raw) a.recfm = h->dsattr.recfm;
    int rc = zds_read_blocks(zds_file(file, sizeof file, dsn, member), &a, &blocks);
    if (rc) {
        zds_recs_free(&blocks);
        return rc == ENOENT ? ZDS_ENOTFOUND : zds_errno(rc);
    }
    if (h->raw) {
        for (size_t i = 0; i < blocks.n; i++) zds_recs_add(&h->recs, blocks.v[i].data, blocks.v[i].len);
    } else if (zds_deblock(&a, &blocks, &h->recs)) {
        h->bad = 1;
    }
    zds_recs_free(&blocks);
    return 0;
}

static int open_dsn(zfile *h, zds_target *t, const opts *o) {
    int write = h->modeflags & (FLAG_WRITE | FLAG_APPEND);
    if (!zds_exists(t->dsn)) {
        h->lastop = ZDS_OP_SVC99_ALLOC;
        h->code = 0x00021708;   /* S99INFO 2, S99ERROR 1708: not found in the catalog */
        if (!write || t->member[0]) return ZDS_ENOTFOUND;
        zds_attr a = {.recfm = o->recfm, .lrecl = o->lrecl, .blksize = o->blksize};
        zds_default_attr(&a);
        h->lastop = ZDS_OP_SVC99_ALLOC_NEW;
        if (zds_create(t->dsn, &a)) return ZDS_EALLOC;
        h->lastop = h->code = 0;
    }
    if (zds_read_attr(t->dsn, &h->dsattr)) return ZDS_ENOTFOUND;
    int po = !strcmp(h->dsattr.dsorg, "PO");
    struct stat st;
    if (po && !t->member[0]) {
        if (write || (h->modeflags & FLAG_UPDATE)) return ZDS_EINVAL;
        h->dsorg = DSORG_PO | DSORG_PDS_DIR;
        h->attr = h->dsattr;
        h->attr.recfm = ZDS_RECFM_U;
        h->attr.lrecl = h->attr.blksize = 256;
        size_t len = 0;
        unsigned char *dir = zds_pds_directory(t->dsn, &len);
        for (size_t off = 0; off < len; off += 256) zds_recs_add(&h->recs, dir + off, len - off < 256 ? len - off : 256);
        free(dir);
        snprintf(h->actual, sizeof h->actual, "%s", t->dsn);
        h->device = DEVICE_DISK;
        return 0;
    }
    if (!po && t->member[0]) return ZDS_ENOTFOUND;
    zds_file(h->file, sizeof h->file, t->dsn, t->member);
    int missing = stat(h->file, &st) != 0;
    if (missing && !write) return ZDS_ENOTFOUND;
    h->dsorg = po ? DSORG_PO | DSORG_PDS_MEM : DSORG_PS;
    if (t->dd.n > 1) h->dsorg |= DSORG_CONCAT;
    h->device = DEVICE_DISK;
    snprintf(h->actual, sizeof h->actual, t->member[0] ? "%s(%s)" : "%s", t->dsn, t->member);
    int truncate = (h->modeflags & FLAG_WRITE) && t->disp != ZDS_DISP_MOD;
    if (truncate && (!po || h->dsattr.blksize == 0)) {
        zds_attr a = h->dsattr;
        if (a.blksize == 0) a.recfm = a.lrecl = 0;   /* no DCB yet */
        if (o->recfm) a.recfm = o->recfm;
        if (o->lrecl) a.lrecl = o->lrecl;
        if (o->blksize) a.blksize = o->blksize;
        else if (o->recfm || o->lrecl) a.blksize = 0;
        zds_default_attr(&a);
        if (memcmp(&a, &h->dsattr, sizeof a)) zds_write_attr(t->dsn, &a);
        h->dsattr = a;
    }
    h->attr = h->dsattr;
    if (h->modeflags == FLAG_READ && o->recfm == ZDS_RECFM_U && !ZDS_IS_U(h->dsattr.recfm)) {
        h->raw = 1;
        h->attr.recfm = ZDS_RECFM_U;
        h->attr.lrecl = h->attr.blksize;
    }
    if (truncate || missing) {
        h->dirty = 1;
        return 0;
    }
    int rc = load(h, t->dsn, t->member);
    for (int i = 1; i < t->dd.n && !rc && !h->bad && !write; i++)
        rc = t->dd.ent[i].dsn[0] ? load(h, t->dd.ent[i].dsn, t->dd.ent[i].member) : ZDS_EINVAL;
    if (h->modeflags & FLAG_APPEND || (h->modeflags & FLAG_WRITE)) h->cur = h->recs.n;
    return rc;
}

static int zf_open(zfile *h, const char *name, const char *options) {
    zds_target t;
    opts o;
    snprintf(h->name, sizeof h->name, "%s", name);
    h->last = -1;
    h->fd = -1;
    int rc = parse_options(h, options, &o);
    if (!rc) rc = zds_resolve(name, &t);
    if (rc) return rc;
    h->kind = t.kind;
    if (t.kind == ZDS_KIND_HFS) return open_hfs(h, t.path, t.disp == ZDS_DISP_MOD);
    if (t.kind == ZDS_KIND_DSN) return open_dsn(h, &t, &o);
    h->device = DEVICE_DUMMY;
    h->attr.recfm = o.recfm;
    h->attr.lrecl = o.lrecl;
    h->attr.blksize = o.blksize;
    strcpy(h->actual, "NULLFILE");
    return 0;
}

/* ---- records ---- */

static size_t rec_max(zfile *h) {
    const zds_attr *a = &h->attr;
    if (ZDS_IS_F(a->recfm)) return a->lrecl;
    if (ZDS_IS_V(a->recfm)) return a->lrecl > 4 ? (size_t) a->lrecl - 4 : 32752;
    return a->blksize > 0 ? (size_t) a->blksize : 32760;
}

/* Writes one record at the position: replaces the record there, or adds one at the end. */
static size_t put_record(zfile *h, const unsigned char *d, size_t len, unsigned char pad) {
    size_t max = rec_max(h), n = len > max ? max : len;
    if (ZDS_IS_F(h->attr.recfm) && !h->raw) n = max;
    unsigned char *rec = malloc(n ? n : 1);
    memcpy(rec, d, len < n ? len : n);
    if (len < n) memset(rec + len, pad, n - len);
    if (h->cur < h->recs.n) {
        free(h->recs.v[h->cur].data);
        h->recs.v[h->cur].data = rec;
        h->recs.v[h->cur].len = n;
    } else {
        zds_recs_add(&h->recs, rec, n);
        free(rec);
    }
    h->last = (long) h->cur++;
    h->off = 0;
    h->dirty = 1;
    h->records++;
    return n;
}

static void commit_pending(zfile *h) {
    if (h->pendlen) put_record(h, h->pend, h->pendlen, h->openmode == MODE_TEXT ? EBCDIC_BLANK : 0);
    h->pendlen = 0;
}

/* Writes the records back to the dataset's file. */
static int zf_sync(zfile *h) {
    commit_pending(h);
    if (!h->dirty || !h->file[0]) return 0;
    zds_recs blocks = {0};
    int rc;
    if (h->raw) {
        rc = zds_write_blocks(h->file, &h->dsattr, &h->recs);
    } else {
        zds_block(&h->dsattr, &h->recs, &blocks);
        rc = zds_write_blocks(h->file, &h->dsattr, &blocks);
        zds_recs_free(&blocks);
    }
    h->dirty = 0;
    return rc ? zds_errno(rc) : 0;
}

static int zf_close(zfile *h) {
    int rc = h->kind == ZDS_KIND_DSN ? zf_sync(h) : 0;
    if (h->fd >= 0 && close(h->fd) && !rc) rc = zds_errno(errno);
    zds_recs_free(&h->recs);
    free(h->pend);
    h->pend = NULL;
    h->pendlen = 0;
    h->fd = -1;
    return rc;
}

/* The bytes of record i as binary or text reads see them; text adds the new-line and drops
   the blanks that pad a fixed record. */
static size_t view(zfile *h, size_t i, size_t *dlen) {
    const zds_rec *r = &h->recs.v[i];
    size_t n = r->len;
    if (h->openmode == MODE_TEXT && ZDS_IS_F(h->attr.recfm))
        while (n > 0 && r->data[n - 1] == EBCDIC_BLANK) n--;
    *dlen = n;
    return n + (h->openmode == MODE_TEXT);
}

static int zf_read(zfile *h, unsigned char *buf, size_t len, long *got) {
    if (!(h->modeflags & (FLAG_READ | FLAG_UPDATE))) return ZDS_EBADF;
    if (h->kind == ZDS_KIND_HFS) {
        ssize_t n = read(h->fd, buf, len);
        if (n < 0) return zds_errno(errno);
        h->bytes += n;
        *got = n > 0 || len == 0 ? n : -1;
        return 0;
    }
    commit_pending(h);
    size_t total = 0, dlen;
    if (h->openmode == MODE_RECORD) {
        if (h->cur < h->recs.n) {
            const zds_rec *r = &h->recs.v[h->cur];
            total = r->len < len ? r->len : len;
            memcpy(buf, r->data, total);
            h->last = (long) h->cur++;
            h->records++;
            h->bytes += total;
            *got = (long) total;
            return 0;
        }
    } else {
        while (total < len && h->cur < h->recs.n) {
            size_t vlen = view(h, h->cur, &dlen);
            while (total < len && h->off < vlen) {
                buf[total++] = h->off < dlen ? h->recs.v[h->cur].data[h->off] : EBCDIC_NL;
                h->off++;
            }
            if (h->off >= vlen) {
                h->last = (long) h->cur++;
                h->off = 0;
                h->records++;
            }
        }
        h->bytes += total;
    }
    if (total == 0 && len > 0 && h->bad) {
        h->code = 0x00020000;   /* ABEND 002: a wrong block or record descriptor */
        return ZDS_EIOABEND;
    }
    *got = total || len == 0 ? (long) total : -1;
    return 0;
}

static int zf_write(zfile *h, const unsigned char *buf, size_t len) {
    if (!(h->modeflags & (FLAG_WRITE | FLAG_APPEND | FLAG_UPDATE)) || h->raw) return ZDS_EBADF;
    if (h->kind == ZDS_KIND_HFS) {
        for (size_t done = 0; done < len; ) {
            ssize_t n = write(h->fd, buf + done, len - done);
            if (n < 0) return zds_errno(errno);
            done += n;
        }
        h->bytes += len;
        return 0;
    }
    if (h->kind == ZDS_KIND_DUMMY) {
        h->bytes += len;
        return 0;
    }
    size_t max = rec_max(h);
    if (!h->pend) h->pend = malloc(max + 1);
    if (h->openmode == MODE_RECORD) {
        h->bytes += put_record(h, buf, len, 0);
        return 0;
    }
    for (size_t i = 0; i < len; ) {
        if (h->openmode == MODE_TEXT) {
            if (buf[i] == EBCDIC_NL) put_record(h, h->pend, h->pendlen, EBCDIC_BLANK), h->pendlen = 0;
            else if (h->pendlen < max) h->pend[h->pendlen++] = buf[i];
            i++;
        } else if (h->pendlen == 0 && h->cur < h->recs.n) {
            zds_rec *r = &h->recs.v[h->cur];
            size_t n = r->len - h->off < len - i ? r->len - h->off : len - i;
            memcpy(r->data + h->off, buf + i, n);
            h->off += n;
            i += n;
            h->dirty = 1;
            if (h->off >= r->len) h->cur++, h->off = 0;
        } else {
            size_t n = max - h->pendlen < len - i ? max - h->pendlen : len - i;
            memcpy(h->pend + h->pendlen, buf + i, n);
            h->pendlen += n;
            i += n;
            if (h->pendlen == max) commit_pending(h);
        }
    }
    h->bytes += len;
    return 0;
}

static long long zf_tell(zfile *h) {
    if (h->kind == ZDS_KIND_HFS) return lseek(h->fd, 0, SEEK_CUR);
    if (h->openmode == MODE_RECORD) return (long long) h->cur;
    long long pos = 0;
    size_t dlen;
    for (size_t i = 0; i < h->cur && i < h->recs.n; i++) pos += view(h, i, &dlen);
    return pos + h->off + h->pendlen;
}

static int zf_seek(zfile *h, long long offset, int origin) {
    if (h->kind == ZDS_KIND_HFS)
        return lseek(h->fd, offset, origin) < 0 ? zds_errno(errno) : 0;
    commit_pending(h);
    size_t dlen, i = 0;
    long long total = 0;
    if (h->openmode == MODE_RECORD) {
        long long to = offset + (origin == SEEK_CUR ? (long long) h->cur : origin == SEEK_END ? (long long) h->recs.n : 0);
        if (origin < 0 || origin > 2 || to < 0 || to > (long long) h->recs.n) return ZDS_EINVAL;
        h->cur = (size_t) to;
        h->off = 0;
        return 0;
    }
    for (size_t j = 0; j < h->recs.n; j++) total += view(h, j, &dlen);
    long long to = offset + (origin == SEEK_CUR ? zf_tell(h) : origin == SEEK_END ? total : 0);
    if (origin < 0 || origin > 2 || to < 0 || to > total) return ZDS_EINVAL;
    long long pos = 0;
    while (i < h->recs.n && pos + (long long) view(h, i, &dlen) <= to) pos += view(h, i++, &dlen);
    h->cur = i;
    h->off = (size_t) (to - pos);
    return 0;
}

static unsigned long long key_value(const unsigned char *key, size_t len) {
    unsigned long long v = 0;
    for (size_t i = 0; i < len && i < 8; i++) v = v << 8 | key[i];
    return v;
}

static unsigned long long rba_of(zfile *h, size_t rec) {
    unsigned long long rba = 0;
    for (size_t i = 0; i < rec && i < h->recs.n; i++) rba += h->recs.v[i].len;
    return rba;
}

/* flocate: the stand-in's datasets are located as a VSAM RRDS by relative record number
   (the key, from 1) and as an ESDS by RBA (the offset of a record's first byte). */
static int zf_locate(zfile *h, const unsigned char *key, size_t len, int options, int *found) {
    if (h->kind != ZDS_KIND_DSN) return ZDS_EINVAL;
    commit_pending(h);
    size_t n = h->recs.n, at = n;
    unsigned long long v = key_value(key, len);
    switch (options) {
    case KEY_FIRST: at = 0; break;
    case KEY_LAST: at = n ? n - 1 : n; break;
    case KEY_EQ: case KEY_EQ_BWD: at = v >= 1 && v <= n ? (size_t) v - 1 : n; break;
    case KEY_GE: at = v <= 1 ? 0 : v <= n ? (size_t) v - 1 : n; break;
    case RBA_EQ: case RBA_EQ_BWD:
        for (size_t i = 0, rba = 0; i < n; rba += h->recs.v[i++].len)
            if (rba == v) { at = i; break; }
        break;
    default: return ZDS_EINVAL;
    }
    *found = at < n;
    if (*found) {
        h->cur = at;
        h->off = 0;
    }
    return 0;
}

/* ---- natives ---- */

static zfile *new_handle(void) {
    zfile *h = calloc(1, sizeof *h);
    pthread_mutex_init(&h->lock, NULL);
    h->fd = -1;
    h->last = -1;
    return h;
}

static void free_handle(zfile *h) {
    pthread_mutex_destroy(&h->lock);
    free(h);
}

JNIEXPORT jlong JNICALL Java_com_ibm_jzos_ZFile_fopen(JNIEnv *env, jobject self, jstring jname, jstring jopts) {
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    const char *options = (*env)->GetStringUTFChars(env, jopts, NULL);
    zfile *h = new_handle();
    int rc = zf_open(h, name, options);
    if (rc) {
        throw_h(env, h, "fopen() failed", rc);
        zf_close(h);
        free_handle(h);
        h = NULL;
    }
    (*env)->ReleaseStringUTFChars(env, jname, name);
    (*env)->ReleaseStringUTFChars(env, jopts, options);
    return (jlong) (intptr_t) h;
}

JNIEXPORT jlong JNICALL Java_com_ibm_jzos_ZFile_openStderr(JNIEnv *env, jobject self) {
    zfile *h = new_handle();
    strcpy(h->name, "stderr");
    strcpy(h->actual, "stderr");
    h->kind = ZDS_KIND_HFS;
    h->fd = dup(2);
    h->modeflags = FLAG_WRITE;
    h->dsorg = DSORG_HFS;
    h->device = DEVICE_HFS;
    return (jlong) (intptr_t) h;
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_ZFile_fclose(JNIEnv *env, jobject self, jlong hf) {
    zfile *h = H(hf);
    pthread_mutex_lock(&h->lock);
    int rc = zf_close(h);
    pthread_mutex_unlock(&h->lock);
    if (rc) throw_h(env, h, "fclose() failed", rc);
    free_handle(h);
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_ZFile_freopen(JNIEnv *env, jobject self, jlong hf, jstring jopts) {
    zfile *h = H(hf);
    char name[1100];
    const char *options = (*env)->GetStringUTFChars(env, jopts, NULL);
    pthread_mutex_lock(&h->lock);
    int rc = zf_close(h);
    strcpy(name, h->name);
    memset(h->name, 0, sizeof *h - offsetof(zfile, name));
    if (!rc) rc = zf_open(h, name, options);
    if (rc) {
        zf_close(h);
        h->kind = 0;
        h->modeflags = 0;
        throw_h(env, h, "freopen() failed", rc);
    }
    pthread_mutex_unlock(&h->lock);
    (*env)->ReleaseStringUTFChars(env, jopts, options);
}

static jint do_read(JNIEnv *env, zfile *h, jbyteArray buf, jint off, jint len, int lock) {
    long got = -1;
    unsigned char *tmp = malloc(len > 0 ? len : 1);
    if (lock) pthread_mutex_lock(&h->lock);
    int rc = zf_read(h, tmp, len > 0 ? len : 0, &got);
    if (lock) pthread_mutex_unlock(&h->lock);
    if (rc) throw_h(env, h, "fread() failed", rc);
    else if (got > 0) (*env)->SetByteArrayRegion(env, buf, off, (jsize) got, (jbyte *) tmp);
    free(tmp);
    return (jint) got;
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_ZFile_fread(JNIEnv *env, jobject self, jlong hf, jbyteArray buf, jint off, jint len) {
    return do_read(env, H(hf), buf, off, len, 1);
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_ZFile_freadUnlocked(JNIEnv *env, jobject self, jlong hf, jbyteArray buf, jint off, jint len) {
    return do_read(env, H(hf), buf, off, len, 0);
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_ZFile_freadNop(JNIEnv *env, jobject self, jlong hf, jbyteArray buf, jint off, jint len) {
    return len;
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_ZFile_fwrite(JNIEnv *env, jobject self, jlong hf, jbyteArray buf, jint off, jint len) {
    zfile *h = H(hf);
    unsigned char *tmp = malloc(len > 0 ? len : 1);
    (*env)->GetByteArrayRegion(env, buf, off, len, (jbyte *) tmp);
    if (!(*env)->ExceptionCheck(env)) {
        pthread_mutex_lock(&h->lock);
        int rc = zf_write(h, tmp, len);
        pthread_mutex_unlock(&h->lock);
        if (rc) throw_h(env, h, "fwrite() failed", rc);
    }
    free(tmp);
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_ZFile_fwriteNop(JNIEnv *env, jobject self, jlong hf, jbyteArray buf, jint off, jint len) {
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_ZFile_fupdate(JNIEnv *env, jobject self, jlong hf, jbyteArray buf, jint off, jint len) {
    zfile *h = H(hf);
    unsigned char *tmp = malloc(len > 0 ? len : 1);
    jint n = 0;
    (*env)->GetByteArrayRegion(env, buf, off, len, (jbyte *) tmp);
    if (!(*env)->ExceptionCheck(env)) {
        pthread_mutex_lock(&h->lock);
        int rc = !(h->modeflags & FLAG_UPDATE) || h->kind != ZDS_KIND_DSN ? ZDS_EBADF : h->last < 0 ? ZDS_EINVAL : 0;
        if (!rc) {
            size_t cur = h->cur;
            h->cur = (size_t) h->last;
            n = (jint) put_record(h, tmp, len, 0);
            h->records--;
            h->cur = cur;
        }
        pthread_mutex_unlock(&h->lock);
        if (rc) throw_h(env, h, "fupdate() failed", rc);
    }
    free(tmp);
    return n;
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_ZFile_fdelrec(JNIEnv *env, jobject self, jlong hf) {
    zfile *h = H(hf);
    pthread_mutex_lock(&h->lock);
    int rc = !(h->modeflags & FLAG_UPDATE) || h->kind != ZDS_KIND_DSN ? ZDS_EBADF : h->last < 0 ? ZDS_EINVAL : 0;
    if (!rc) {
        zds_recs_remove(&h->recs, (size_t) h->last);
        h->cur = (size_t) h->last;
        h->off = 0;
        h->last = -1;
        h->dirty = 1;
    }
    pthread_mutex_unlock(&h->lock);
    if (rc) throw_h(env, h, "fdelrec() failed", rc);
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_ZFile_fflush(JNIEnv *env, jobject self, jlong hf) {
    zfile *h = H(hf);
    pthread_mutex_lock(&h->lock);
    int rc = h->kind == ZDS_KIND_DSN ? zf_sync(h) : 0;
    pthread_mutex_unlock(&h->lock);
    if (rc) throw_h(env, h, "fflush() failed", rc);
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_ZFile_rewind(JNIEnv *env, jobject self, jlong hf) {
    zfile *h = H(hf);
    pthread_mutex_lock(&h->lock);
    int rc = zf_seek(h, 0, SEEK_SET);
    pthread_mutex_unlock(&h->lock);
    if (rc) throw_h(env, h, "rewind() failed", rc);
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_ZFile_fseeko(JNIEnv *env, jobject self, jlong hf, jlong offset, jint origin) {
    zfile *h = H(hf);
    pthread_mutex_lock(&h->lock);
    int rc = zf_seek(h, offset, origin);
    pthread_mutex_unlock(&h->lock);
    if (rc) throw_h(env, h, "fseeko() failed", rc);
}

JNIEXPORT jlong JNICALL Java_com_ibm_jzos_ZFile_ftello(JNIEnv *env, jobject self, jlong hf) {
    zfile *h = H(hf);
    pthread_mutex_lock(&h->lock);
    long long pos = zf_tell(h);
    pthread_mutex_unlock(&h->lock);
    return pos;
}

/* fpos_t: the record and the offset in it, 8 bytes each (an HFS file: its offset, then 0). */
JNIEXPORT jbyteArray JNICALL Java_com_ibm_jzos_ZFile_fgetpos(JNIEnv *env, jobject self, jlong hf) {
    zfile *h = H(hf);
    unsigned char pos[16];
    pthread_mutex_lock(&h->lock);
    unsigned long long a = h->kind == ZDS_KIND_HFS ? (unsigned long long) zf_tell(h) : h->cur;
    unsigned long long b = h->kind == ZDS_KIND_HFS ? 0 : h->off + h->pendlen;
    pthread_mutex_unlock(&h->lock);
    for (int i = 0; i < 8; i++) {
        pos[i] = (unsigned char) (a >> (56 - 8 * i));
        pos[8 + i] = (unsigned char) (b >> (56 - 8 * i));
    }
    jbyteArray bytes = (*env)->NewByteArray(env, 16);
    if (bytes) (*env)->SetByteArrayRegion(env, bytes, 0, 16, (jbyte *) pos);
    return bytes;
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_ZFile_fsetpos(JNIEnv *env, jobject self, jlong hf, jbyteArray jpos) {
    zfile *h = H(hf);
    unsigned char pos[16];
    if (jpos == NULL || (*env)->GetArrayLength(env, jpos) != 16) {
        throw_h(env, h, "fsetpos() failed", ZDS_EINVAL);
        return;
    }
    (*env)->GetByteArrayRegion(env, jpos, 0, 16, (jbyte *) pos);
    unsigned long long a = key_value(pos, 8), b = key_value(pos + 8, 8);
    pthread_mutex_lock(&h->lock);
    int rc = 0;
    if (h->kind == ZDS_KIND_HFS) {
        rc = zf_seek(h, (long long) a, SEEK_SET);
    } else {
        commit_pending(h);
        if (a > h->recs.n) rc = ZDS_EINVAL;
        else h->cur = (size_t) a, h->off = (size_t) b;
    }
    pthread_mutex_unlock(&h->lock);
    if (rc) throw_h(env, h, "fsetpos() failed", rc);
}

static jboolean do_locate(JNIEnv *env, zfile *h, jbyteArray jkey, jint off, jint len, jint options, int lock) {
    unsigned char key[256];
    int found = 0;
    if (len < 0 || len > (jint) sizeof key) len = 0;
    if (jkey != NULL && len > 0) (*env)->GetByteArrayRegion(env, jkey, off, len, (jbyte *) key);
    if ((*env)->ExceptionCheck(env)) return JNI_FALSE;
    if (lock) pthread_mutex_lock(&h->lock);
    int rc = zf_locate(h, key, jkey ? (size_t) len : 0, options, &found);
    if (lock) pthread_mutex_unlock(&h->lock);
    if (rc) throw_h(env, h, "flocate() failed", rc);
    return found ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_ibm_jzos_ZFile_flocate(JNIEnv *env, jobject self, jlong hf, jbyteArray key, jint off, jint len, jint options) {
    return do_locate(env, H(hf), key, off, len, options, 1);
}

JNIEXPORT jboolean JNICALL Java_com_ibm_jzos_ZFile_flocateUnlocked(JNIEnv *env, jobject self, jlong hf, jbyteArray key, jint off, jint len, jint options) {
    return do_locate(env, H(hf), key, off, len, options, 0);
}

/* fldata and __amrc */

JNIEXPORT jstring JNICALL Java_com_ibm_jzos_ZFile_getActualFilename(JNIEnv *env, jobject self, jlong hf) {
    return (*env)->NewStringUTF(env, H(hf)->actual);
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_ZFile_getBlksize(JNIEnv *env, jobject self, jlong hf) {
    return H(hf)->attr.blksize;
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_ZFile_getLrecl(JNIEnv *env, jobject self, jlong hf) {
    return H(hf)->attr.lrecl;
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_ZFile_getRecfm(JNIEnv *env, jobject self, jlong hf) {
    return H(hf)->attr.recfm;
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_ZFile_getDsorg(JNIEnv *env, jobject self, jlong hf) {
    return H(hf)->dsorg;
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_ZFile_getDevice(JNIEnv *env, jobject self, jlong hf) {
    return H(hf)->device;
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_ZFile_getOpenMode(JNIEnv *env, jobject self, jlong hf) {
    return H(hf)->openmode;
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_ZFile_getModeFlags(JNIEnv *env, jobject self, jlong hf) {
    return H(hf)->modeflags;
}

JNIEXPORT jlong JNICALL Java_com_ibm_jzos_ZFile_getByteCount(JNIEnv *env, jobject self, jlong hf) {
    return H(hf)->bytes;
}

JNIEXPORT jlong JNICALL Java_com_ibm_jzos_ZFile_getRecordCount(JNIEnv *env, jobject self, jlong hf) {
    return H(hf)->records;
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_ZFile_getVsamType(JNIEnv *env, jobject self, jlong hf) {
    return 0;   /* not VSAM */
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_ZFile_getVsamKeyLength(JNIEnv *env, jobject self, jlong hf) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_ibm_jzos_ZFile_getVsamRBA(JNIEnv *env, jobject self, jlong hf) {
    zfile *h = H(hf);
    pthread_mutex_lock(&h->lock);
    jlong rba = h->last < 0 ? 0 : (jlong) rba_of(h, (size_t) h->last);
    pthread_mutex_unlock(&h->lock);
    return rba;
}

/* Names */

JNIEXPORT void JNICALL Java_com_ibm_jzos_ZFile_fremove(JNIEnv *env, jclass cls, jstring jname) {
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    zds_target t;
    char file[1200];
    int rc = zds_resolve(name, &t);
    if (!rc && t.kind == ZDS_KIND_HFS) rc = remove(t.path) ? zds_errno(errno) : 0;
    else if (!rc && t.kind == ZDS_KIND_DUMMY) rc = ZDS_EINVAL;
    else if (!rc && t.member[0]) rc = unlink(zds_file(file, sizeof file, t.dsn, t.member)) ? ZDS_ENOTFOUND : 0;
    else if (!rc && !zds_exists(t.dsn)) rc = ZDS_ENOTFOUND;
    else if (!rc && (rc = zds_delete(t.dsn)) != 0) rc = zds_errno(rc);
    if (rc) throw_zfile(env, name, "remove() failed", rc, 0, 0);
    (*env)->ReleaseStringUTFChars(env, jname, name);
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_ZFile_frename(JNIEnv *env, jclass cls, jstring jold, jstring jnew) {
    const char *from = (*env)->GetStringUTFChars(env, jold, NULL);
    const char *to = (*env)->GetStringUTFChars(env, jnew, NULL);
    zds_target a, b;
    char fa[1200], fb[1200];
    struct stat st;
    int rc = zds_resolve(from, &a);
    if (!rc) rc = zds_resolve(to, &b);
    if (!rc && (a.kind != b.kind || a.kind == ZDS_KIND_DUMMY || !a.member[0] != !b.member[0]
                || (a.member[0] && strcmp(a.dsn, b.dsn))))
        rc = ZDS_EINVAL;
    if (rc) {
    } else if (a.kind == ZDS_KIND_HFS) {
        rc = rename(a.path, b.path) ? zds_errno(errno) : 0;
    } else if (a.member[0]) {
        zds_file(fa, sizeof fa, a.dsn, a.member);
        zds_file(fb, sizeof fb, b.dsn, b.member);
        rc = stat(fa, &st) ? ZDS_ENOTFOUND : !stat(fb, &st) ? ZDS_EEXIST : rename(fa, fb) ? zds_errno(errno) : 0;
    } else {
        rc = !zds_exists(a.dsn) ? ZDS_ENOTFOUND : zds_rename(a.dsn, b.dsn);
        if (rc && rc != ZDS_ENOTFOUND) rc = zds_errno(rc);
    }
    if (rc) throw_zfile(env, from, "rename() failed", rc, 0, 0);
    (*env)->ReleaseStringUTFChars(env, jold, from);
    (*env)->ReleaseStringUTFChars(env, jnew, to);
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_ZFile_basicMakeFifo(JNIEnv *env, jclass cls, jstring jpath, jint mode) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    if (mkfifo(path, (mode_t) mode)) throw_zfile(env, path, "mkfifo() failed", zds_errno(errno), 0, 0);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
}

/* Dynamic allocation and DDs */

JNIEXPORT void JNICALL Java_com_ibm_jzos_ZFile_basicBpxwdyn(JNIEnv *env, jclass cls, jstring jcmd) {
    const char *cmd = (*env)->GetStringUTFChars(env, jcmd, NULL);
    int rc = zds_bpxwdyn(cmd);
    if (rc) {
        char msg[1200];
        snprintf(msg, sizeof msg, "BPXWDYN rc=%d (0x%08X): %s", rc, (unsigned) rc, cmd);
        zos_throw_rc(env, msg, rc);
    }
    (*env)->ReleaseStringUTFChars(env, jcmd, cmd);
}

JNIEXPORT jstring JNICALL Java_com_ibm_jzos_ZFile_allocDummyDDName(JNIEnv *env, jclass cls) {
    char ddname[9];
    zds_alloc_dummy(ddname);
    return (*env)->NewStringUTF(env, ddname);
}

JNIEXPORT jboolean JNICALL Java_com_ibm_jzos_ZFile_basicDDExists(JNIEnv *env, jclass cls, jstring jdd) {
    zds_dd dd;
    const char *ddname = (*env)->GetStringUTFChars(env, jdd, NULL);
    int found = zds_dd_lookup(ddname, &dd) == 0;
    (*env)->ReleaseStringUTFChars(env, jdd, ddname);
    return found ? JNI_TRUE : JNI_FALSE;
}
