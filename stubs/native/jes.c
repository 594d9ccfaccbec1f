/*
 * Stand-in for z/OS (see stubs/README.md): JES. The JES symbol service behind JesSymbols (TASK and
 * JOBSTEP symbols kept in the process), the dynamic allocation of an internal reader behind
 * JesSymbols.nativeAllocReader (a DD bound to a file under $ZOS_ROOT/jes/), and the VSAM record
 * access behind JesVsam: a DD's dataset read and written as an ESDS, records with their RBAs, and
 * an internal reader that submits its records as a job when it is closed.
 */
#include "dataset.h"
#include "zos.h"

#include <ctype.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/file.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <unistd.h>

/* JesSymbols: the levels, the symbol service's reason codes, the DALSYML text unit */
enum { LEVEL_TASK = 1, LEVEL_JOBSTEP = 2 };
enum { RSN_NOT_DEFINED = 1, RSN_EXISTS, RSN_BAD_NAME, RSN_BAD_VALUE, RSN_BAD_LEVEL, RSN_BAD_TABLE };
#define DALSYML_TU_KEY 0x0071
#define DALSYML_INVALID_SYMBOL_ERROR 0x0489
#define MAX_VALUE_LEN 4096
#define JSYTSIZE 32
#define JSYESIZE 24

/* JesVsam modes and JesVsamException codes */
enum { MODE_TEXT = 1, MODE_BINARY = 2, MODE_RECORD = 4 };
enum { CAT_API = 3, CAT_SYS = 4 };
enum { API_STATE_ERR = 4, API_BAD_RECORD_LENGTH = 3, API_WRITE_ERROR = 4, API_BUF_TOO_SMALL = 8 };
enum { SYS_NO_DD = 128, SYS_NO_RECORD = 32, SYS_NONVSAM = 12 };

#define EBCDIC_BLANK 0x40
#define EBCDIC_NL 0x15

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static unsigned get32(const unsigned char *p) {
    return (unsigned) p[0] << 24 | (unsigned) p[1] << 16 | (unsigned) p[2] << 8 | p[3];
}

static void put32(unsigned char *p, unsigned v) {
    for (int i = 0; i < 4; i++) p[i] = (unsigned char) (v >> (24 - 8 * i));
}

/* ---- symbol tables ---- */

typedef struct { char name[17]; unsigned char *val; size_t len; } jsym;
typedef struct { jsym *v; size_t n, cap; } jsyms;

static jsyms levels[3];   /* [LEVEL_TASK], [LEVEL_JOBSTEP] */

static jsym *find(jsyms *t, const char *name) {
    for (size_t i = 0; i < t->n; i++)
        if (!strcmp(t->v[i].name, name)) return &t->v[i];
    return NULL;
}

static void set_sym(jsyms *t, const char *name, const unsigned char *val, size_t len) {
    jsym *s = find(t, name);
    if (!s) {
        if (t->n == t->cap) t->v = realloc(t->v, (t->cap = t->cap ? 2 * t->cap : 16) * sizeof *t->v);
        s = &t->v[t->n++];
        snprintf(s->name, sizeof s->name, "%s", name);
        s->val = NULL;
    }
    free(s->val);
    s->val = malloc(len ? len : 1);
    memcpy(s->val, val, len);
    s->len = len;
}

static void free_syms(jsyms *t) {
    for (size_t i = 0; i < t->n; i++) free(t->v[i].val);
    free(t->v);
    memset(t, 0, sizeof *t);
}

/* A symbol name: 1 to 16 of A-Z 0-9 @ # $ _, not starting with a digit or _; a filter may hold
   * and ? as well. */
static int valid_name(const char *s, int filter) {
    size_t n = strlen(s);
    if (n < 1 || n > 16 || isdigit((unsigned char) s[0]) || s[0] == '_') return 0;
    for (; *s; s++)
        if (!isupper((unsigned char) *s) && !isdigit((unsigned char) *s) && !strchr("@#$_", *s)
                && !(filter && (*s == '*' || *s == '?')))
            return 0;
    return 1;
}

static int match(const char *p, const char *s) {
    if (*p == '*') return match(p + 1, s) || (*s && match(p, s + 1));
    if (!*p) return !*s;
    return *s && (*p == '?' || *p == *s) && match(p + 1, s + 1);
}

/* Parses the table bytes that JesSymbolTableHeader and JesSymbolTableEntry map: 0, or -1. */
static int parse_table(const unsigned char *b, size_t len, jsyms *t) {
    if (len < JSYTSIZE || memcmp(b, "\xd1\xe2\xe8\xe3", 4) || get32(b + 8) != 1 || get32(b + 4) > len) return -1;
    size_t first = get32(b + 12), n = get32(b + 16), size = get32(b + 20);
    if (size < JSYESIZE || first > len || n > (len - first) / size) return -1;
    for (size_t i = 0; i < n; i++) {
        const unsigned char *e = b + first + i * size;
        size_t off = get32(e + 16), vlen = get32(e + 20);
        if (off > len || vlen > len - off) return -1;
        char name[17];
        size_t k = 16;
        while (k > 0 && e[k - 1] == EBCDIC_BLANK) k--;
        for (size_t j = 0; j < k; j++) name[j] = (char) zos_e2a[e[j]];
        name[k] = 0;
        set_sym(t, name, b + off, vlen);
    }
    return 0;
}

static jbyteArray table_bytes(JNIEnv *env, const jsyms *t) {
    size_t len = JSYTSIZE + t->n * JSYESIZE;
    for (size_t i = 0; i < t->n; i++) len += t->v[i].len;
    unsigned char *b = calloc(1, len);
    memcpy(b, "\xd1\xe2\xe8\xe3", 4);
    put32(b + 4, (unsigned) len);
    put32(b + 8, 1);
    put32(b + 12, JSYTSIZE);
    put32(b + 16, (unsigned) t->n);
    put32(b + 20, JSYESIZE);
    size_t off = JSYTSIZE + t->n * JSYESIZE;
    for (size_t i = 0; i < t->n; i++) {
        unsigned char *e = b + JSYTSIZE + i * JSYESIZE;
        memset(e, EBCDIC_BLANK, 16);
        for (size_t j = 0; t->v[i].name[j]; j++) e[j] = zos_a2e[(unsigned char) t->v[i].name[j]];
        put32(e + 16, (unsigned) off);
        put32(e + 20, (unsigned) t->v[i].len);
        memcpy(b + off, t->v[i].val, t->v[i].len);
        off += t->v[i].len;
    }
    jbyteArray a = (*env)->NewByteArray(env, (jsize) len);
    if (a) (*env)->SetByteArrayRegion(env, a, 0, (jsize) len, (jbyte *) b);
    free(b);
    return a;
}

/* JesSymbolsException: rc is the service's return code (and its retcode alike). */
static void throw_sym(JNIEnv *env, const char *msg, int rc, int reason, const jsyms *t) {
    jbyteArray table = t ? table_bytes(env, t) : NULL;
    zos_throw(env, "com/ibm/jzos/JesSymbolsException", "(Ljava/lang/String;III[B)V",
              (*env)->NewStringUTF(env, msg), (jint) rc, (jint) rc, (jint) reason, table);
}

/* Reads a Java table into t and checks its names: 0, or -1 with the exception thrown. */
static int get_table(JNIEnv *env, jbyteArray a, jsyms *t, int filter) {
    jsize len = a ? (*env)->GetArrayLength(env, a) : 0;
    unsigned char *b = malloc(len ? len : 1);
    if (a) (*env)->GetByteArrayRegion(env, a, 0, len, (jbyte *) b);
    int rc = parse_table(b, (size_t) len, t);
    free(b);
    if (rc) {
        free_syms(t);
        throw_sym(env, "The JES symbol table is not valid", 8, RSN_BAD_TABLE, NULL);
        return -1;
    }
    jsyms bad = {0};
    for (size_t i = 0; i < t->n; i++)
        if (!valid_name(t->v[i].name, filter)) set_sym(&bad, t->v[i].name, t->v[i].val, t->v[i].len);
    if (bad.n) throw_sym(env, "JES symbol name not valid", 8, RSN_BAD_NAME, &bad);
    free_syms(&bad);
    if ((*env)->ExceptionCheck(env)) free_syms(t);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_JesSymbols_nativeDefine(JNIEnv *env, jclass cls, jbyteArray table,
                                                                 jint level) {
    jsyms t = {0}, exists = {0};
    if (level != LEVEL_TASK && level != LEVEL_JOBSTEP) {
        throw_sym(env, "JES symbol level not valid", 8, RSN_BAD_LEVEL, NULL);
        return;
    }
    if (get_table(env, table, &t, 0)) return;
    for (size_t i = 0; i < t.n; i++) {
        if (t.v[i].len > MAX_VALUE_LEN) {
            throw_sym(env, "JES symbol value too long", 8, RSN_BAD_VALUE, &t);
            free_syms(&t);
            return;
        }
    }
    pthread_mutex_lock(&lock);
    for (size_t i = 0; i < t.n; i++) {
        if (find(&levels[level], t.v[i].name)) set_sym(&exists, t.v[i].name, t.v[i].val, t.v[i].len);
        else set_sym(&levels[level], t.v[i].name, t.v[i].val, t.v[i].len);
    }
    pthread_mutex_unlock(&lock);
    if (exists.n) throw_sym(env, "JES symbol already defined", 4, RSN_EXISTS, &exists);
    free_syms(&exists);
    free_syms(&t);
}

/* Deletes the symbols that the names or filters match, at both levels. */
JNIEXPORT void JNICALL Java_com_ibm_jzos_JesSymbols_nativeDelete(JNIEnv *env, jclass cls, jbyteArray names) {
    jsyms t = {0};
    if (get_table(env, names, &t, 1)) return;
    pthread_mutex_lock(&lock);
    for (int l = LEVEL_TASK; l <= LEVEL_JOBSTEP; l++) {
        for (size_t i = levels[l].n; i-- > 0; ) {
            size_t k = 0;
            while (k < t.n && !match(t.v[k].name, levels[l].v[i].name)) k++;
            if (k == t.n) continue;
            free(levels[l].v[i].val);
            memmove(&levels[l].v[i], &levels[l].v[i + 1], (--levels[l].n - i) * sizeof(jsym));
        }
    }
    pthread_mutex_unlock(&lock);
    free_syms(&t);
}

/* A name's symbol: the TASK level's, else the JOBSTEP level's (lock held). */
static jsym *lookup(const char *name) {
    jsym *s = find(&levels[LEVEL_TASK], name);
    return s ? s : find(&levels[LEVEL_JOBSTEP], name);
}

JNIEXPORT jbyteArray JNICALL Java_com_ibm_jzos_JesSymbols_nativeExtract(JNIEnv *env, jclass cls, jbyteArray names) {
    jsyms t = {0}, found = {0}, missing = {0};
    if (get_table(env, names, &t, 1)) return NULL;
    pthread_mutex_lock(&lock);
    for (size_t k = 0; k < t.n; k++) {
        const char *p = t.v[k].name;
        if (!strpbrk(p, "*?")) {
            jsym *s = lookup(p);
            if (s) set_sym(&found, s->name, s->val, s->len);
            else set_sym(&missing, p, NULL, 0);
            continue;
        }
        for (int l = LEVEL_TASK; l <= LEVEL_JOBSTEP; l++)
            for (size_t i = 0; i < levels[l].n; i++)
                if (match(p, levels[l].v[i].name) && !find(&found, levels[l].v[i].name))
                    set_sym(&found, levels[l].v[i].name, levels[l].v[i].val, levels[l].v[i].len);
    }
    pthread_mutex_unlock(&lock);
    jbyteArray result = NULL;
    if (missing.n) throw_sym(env, "JES symbol not defined", 4, RSN_NOT_DEFINED, &missing);
    else result = table_bytes(env, &found);
    free_syms(&t);
    free_syms(&found);
    free_syms(&missing);
    return result;
}

/* ---- internal readers ---- */

typedef struct {
    char dd[9];
    char file[1100];
    int lrecl, variable;
    jsyms names;   /* the symbols passed to the job (names only) */
} reader;

#define MAX_READERS 64
static reader readers[MAX_READERS];
static int nreaders;
static unsigned next_dd;

JNIEXPORT jstring JNICALL Java_com_ibm_jzos_JesSymbols_nativeAllocReader(JNIEnv *env, jclass cls, jstring subsystem,
        jstring rdrClass, jint lrecl, jboolean isVariable, jbyteArray symbolBytes) {
    reader r;
    memset(&r, 0, sizeof r);
    r.lrecl = lrecl;
    r.variable = isVariable;
    if (symbolBytes) {
        jsize len = (*env)->GetArrayLength(env, symbolBytes);
        unsigned char *b = malloc(len + 1);
        (*env)->GetByteArrayRegion(env, symbolBytes, 0, len, (jbyte *) b);
        size_t off = 4, n = len >= 4 ? (size_t) (b[2] << 8 | b[3]) : 0;
        int bad = len < 4 || (b[0] << 8 | b[1]) != DALSYML_TU_KEY;
        for (size_t i = 0; i < n && !bad; i++) {
            size_t k = off + 2 <= (size_t) len ? (size_t) (b[off] << 8 | b[off + 1]) : 99;
            char name[17];
            bad = k > 16 || off + 2 + k > (size_t) len;
            for (size_t j = 0; j < k && !bad; j++) name[j] = (char) zos_e2a[b[off + 2 + j]];
            name[bad ? 0 : k] = 0;
            bad = bad || !valid_name(name, 0);
            if (!bad) set_sym(&r.names, name, NULL, 0);
            off += 2 + k;
        }
        free(b);
        if (bad) {
            free_syms(&r.names);
            zos_throw_rc(env, "Dynamic allocation: invalid symbol name in the DALSYML text unit", DALSYML_INVALID_SYMBOL_ERROR);
            return NULL;
        }
    }
    char dir[1100], req[1300];
    mkdir(zos_path(dir, sizeof dir, "jes"), 0777);
    int rc;
    pthread_mutex_lock(&lock);
    do {
        snprintf(r.dd, sizeof r.dd, "SYS%05u", ++next_dd % 100000u);
        zos_path(r.file, sizeof r.file, "jes/intrdr.%d.%s", (int) getpid(), r.dd);
        snprintf(req, sizeof req, "alloc fi(%s) path('%s') lrecl(%d) recfm(%s) msg(2)", r.dd, r.file, (int) lrecl,
                 isVariable ? "v" : "f");
        rc = zds_bpxwdyn(req);
    } while (rc == 0x04100000);
    FILE *f = rc || nreaders == MAX_READERS ? NULL : fopen(r.file, "wb");
    if (f) {
        fclose(f);
        readers[nreaders++] = r;
    } else if (!rc) {
        snprintf(req, sizeof req, "free fi(%s)", r.dd);
        zds_bpxwdyn(req);
        rc = 0x04100000;
    }
    pthread_mutex_unlock(&lock);
    if (rc) {
        free_syms(&r.names);
        snprintf(req, sizeof req, "Internal reader allocation failed, rc=0x%08x", (unsigned) rc);
        zos_throw_rc(env, req, rc);
        return NULL;
    }
    return (*env)->NewStringUTF(env, r.dd);
}

/* Submits a reader's records as a job: returns its number, 0 when it could not. */
static unsigned submit(reader *r) {
    char path[1200], jcl[1200];
    int fd = open(zos_path(path, sizeof path, "jes/lastjob"), O_RDWR | O_CREAT, 0666);
    if (fd < 0) return 0;
    flock(fd, LOCK_EX);
    char buf[16] = "";
    ssize_t n = read(fd, buf, sizeof buf - 1);
    buf[n > 0 ? n : 0] = 0;
    unsigned job = (unsigned) strtoul(buf, NULL, 10) % 99999u + 1;
    snprintf(buf, sizeof buf, "%u\n", job);
    if (ftruncate(fd, 0) || pwrite(fd, buf, strlen(buf), 0) < 0) job = 0;
    close(fd);
    if (!job || rename(r->file, zos_path(jcl, sizeof jcl, "jes/JOB%05u.jcl", job))) return 0;

    /* the symbols passed to the job, and the job's correlator as SYS_CORR_LASTJOB */
    char host[64] = "", corr[100];
    struct timeval tv;
    gethostname(host, sizeof host);
    for (char *c = host; *c; c++) *c = *c == '.' ? 0 : (char) toupper((unsigned char) *c);
    gettimeofday(&tv, NULL);
    snprintf(corr, sizeof corr, "J%07u%-8.8s%015llX:", job, host,
             ((unsigned long long) tv.tv_sec * 1000000 + tv.tv_usec) & 0xFFFFFFFFFFFFFFFull);
    for (int j = 8; j < 16; j++)
        if (corr[j] == ' ') corr[j] = '.';
    pthread_mutex_lock(&lock);
    FILE *f = r->names.n ? fopen(zos_path(path, sizeof path, "jes/JOB%05u.symbols", job), "w") : NULL;
    for (size_t i = 0; f && i < r->names.n; i++) {
        jsym *s = lookup(r->names.v[i].name);
        if (!s) continue;
        fprintf(f, "%s=", s->name);
        for (size_t j = 0; j < s->len; j++) fputc(zos_e2a[s->val[j]], f);
        fputc('\n', f);
    }
    if (f) fclose(f);
    jsym *usr = lookup("SYS_CORR_USRDATA");
    size_t len = strlen(corr);
    for (size_t j = 0; usr && j < usr->len && len < 63; j++) corr[len++] = (char) zos_e2a[usr->val[j]];
    for (size_t j = 0; j < len; j++) corr[j] = (char) zos_a2e[(unsigned char) corr[j]];
    set_sym(&levels[LEVEL_TASK], "SYS_CORR_LASTJOB", (unsigned char *) corr, len);
    pthread_mutex_unlock(&lock);
    return job;
}

/* ---- JesVsam ---- */

typedef struct {
    int write;
    int is_rdr;           /* an internal reader, or a dataset */
    reader rdr;           /* the internal reader, as allocated */
    FILE *out;            /* the internal reader's file */
    char dsn[45], file[1200];
    zds_attr attr;
    int new_attr, dirty;
    int lrecl, fixed;
    zds_recs recs;
    size_t pos;           /* the next record read */
    long long pos_rba;    /* its RBA */
    long long end_rba;    /* the RBA after the last record */
    long long last_rba;   /* the record last read or written */
} jvsam;

#define H(h) ((jvsam *) (intptr_t) (h))

static void throw_vsam(JNIEnv *env, int category, int rc, int reason, const char *msg) {
    zos_throw(env, "com/ibm/jzos/JesVsamException", "(IIILjava/lang/String;)V", (jint) category, (jint) rc,
              (jint) reason, (*env)->NewStringUTF(env, msg));
}

static int open_dataset(jvsam *h, const zds_ddent *e) {
    if (zds_read_attr(e->dsn, &h->attr)) return SYS_NO_DD;
    if (!strcmp(h->attr.dsorg, "PO") && !e->member[0]) return SYS_NONVSAM;
    snprintf(h->dsn, sizeof h->dsn, "%s", e->dsn);
    zds_file(h->file, sizeof h->file, e->dsn, e->member);
    if (h->attr.blksize == 0) {
        if (!h->write) return 0;
        h->attr.recfm = h->attr.lrecl = 0;
        zds_default_attr(&h->attr);
        h->new_attr = 1;
    }
    zds_recs blocks = {0};
    if (!zds_read_blocks(h->file, &h->attr, &blocks)) zds_deblock(&h->attr, &blocks, &h->recs);
    zds_recs_free(&blocks);
    for (size_t i = 0; i < h->recs.n; i++) h->end_rba += h->recs.v[i].len;
    const zds_attr *a = &h->attr;
    h->fixed = ZDS_IS_F(a->recfm);
    h->lrecl = ZDS_IS_F(a->recfm) ? a->lrecl : ZDS_IS_V(a->recfm) ? a->lrecl - 4 : a->blksize;
    if (h->write) h->pos = h->recs.n;
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_ibm_jzos_JesVsam_open(JNIEnv *env, jobject self, jstring ddname, jboolean isWrite) {
    const char *s = (*env)->GetStringUTFChars(env, ddname, NULL);
    char name[9] = "";
    for (size_t i = 0; s && s[i] && i < 8; i++) name[i] = (char) toupper((unsigned char) s[i]);
    (*env)->ReleaseStringUTFChars(env, ddname, s);
    jvsam *h = calloc(1, sizeof *h);
    h->write = isWrite;
    zds_dd dd;
    int rc = zds_dd_lookup(name, &dd) ? SYS_NO_DD : 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; !rc && i < nreaders && !h->is_rdr; i++)
        if (!strcmp(readers[i].dd, name)) h->is_rdr = 1, h->rdr = readers[i];
    pthread_mutex_unlock(&lock);
    if (!rc && h->is_rdr) {
        h->lrecl = h->rdr.lrecl;
        h->fixed = !h->rdr.variable;
        rc = !isWrite ? SYS_NONVSAM : (h->out = fopen(h->rdr.file, "ab")) ? 0 : SYS_NO_DD;
    } else if (!rc) {
        rc = dd.dummy || !dd.ent[0].dsn[0] ? SYS_NONVSAM : open_dataset(h, &dd.ent[0]);
    }
    if (rc) {
        char msg[100];
        snprintf(msg, sizeof msg, "OPEN of DD %s failed", name);
        zds_recs_free(&h->recs);
        free(h);
        throw_vsam(env, CAT_SYS, rc == SYS_NONVSAM ? SYS_NONVSAM : 8, rc == SYS_NONVSAM ? 0 : rc, msg);
        return 0;
    }
    return (jlong) (intptr_t) h;
}

static int put_record(jvsam *h, const unsigned char *d, size_t len) {
    if (h->is_rdr) {
        unsigned char rdw[4] = {(unsigned char) ((len + 4) >> 8), (unsigned char) (len + 4), 0, 0};
        if ((!h->fixed && fwrite(rdw, 1, 4, h->out) != 4) || fwrite(d, 1, len, h->out) != len) return -1;
    } else {
        zds_recs_add(&h->recs, d, len);
        h->dirty = 1;
    }
    h->last_rba = h->end_rba;
    h->end_rba += len;
    return 0;
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_JesVsam_put(JNIEnv *env, jobject self, jlong hv, jbyteArray record,
                                                     jint len) {
    jvsam *h = H(hv);
    if (!h->write) {
        throw_vsam(env, CAT_API, API_STATE_ERR, API_WRITE_ERROR, "JesVsam is not open for output");
        return;
    }
    if (len < 0 || len > (*env)->GetArrayLength(env, record) || (h->fixed ? len == 0 || len % h->lrecl : len > h->lrecl)) {
        throw_vsam(env, CAT_API, API_STATE_ERR, API_BAD_RECORD_LENGTH, "Record length does not fit the LRECL");
        return;
    }
    unsigned char *b = malloc(len ? len : 1);
    (*env)->GetByteArrayRegion(env, record, 0, len, (jbyte *) b);
    size_t step = h->fixed ? (size_t) h->lrecl : (size_t) len;
    int rc = 0;
    for (size_t off = 0; off < (size_t) len && !rc; off += step) rc = put_record(h, b + off, step);
    if (!len) rc = put_record(h, b, 0);
    free(b);
    if (rc) throw_vsam(env, CAT_API, API_STATE_ERR, API_WRITE_ERROR, "Write to the internal reader failed");
}

/* The bytes a record takes in the buffer in the mode. */
static size_t rec_size(jvsam *h, const zds_rec *r, int mode) {
    size_t len = r->len;
    if (mode & MODE_RECORD) return len + 4;
    if (mode & MODE_BINARY) return len;
    while (h->fixed && len > 0 && r->data[len - 1] == EBCDIC_BLANK) len--;
    return len + 1;
}

JNIEXPORT jlong JNICALL Java_com_ibm_jzos_JesVsam_getBuffer(JNIEnv *env, jobject self, jlong hv, jbyteArray buffer,
                                                            jint mode, jint maxRecords) {
    jvsam *h = H(hv);
    if (h->pos >= h->recs.n) return -1;
    size_t cap = (size_t) (*env)->GetArrayLength(env, buffer), used = 0;
    unsigned char *b = malloc(cap ? cap : 1);
    for (int count = 0; h->pos < h->recs.n && (maxRecords <= 0 || count < maxRecords); count++) {
        const zds_rec *r = &h->recs.v[h->pos];
        size_t size = rec_size(h, r, mode);
        if (used + size > cap) {
            if (count == 0) {
                free(b);
                throw_vsam(env, CAT_API, API_BUF_TOO_SMALL, (int) size, "The buffer cannot hold the next record");
                return 0;
            }
            break;
        }
        if (mode & MODE_RECORD) {
            unsigned char rdw[4] = {(unsigned char) (size >> 8), (unsigned char) size, 0, 0};
            memcpy(b + used, rdw, 4);
            memcpy(b + used + 4, r->data, r->len);
        } else {
            memcpy(b + used, r->data, mode & MODE_BINARY ? size : size - 1);
            if (!(mode & MODE_BINARY)) b[used + size - 1] = EBCDIC_NL;
        }
        used += size;
        h->last_rba = h->pos_rba;
        h->pos_rba += r->len;
        h->pos++;
    }
    (*env)->SetByteArrayRegion(env, buffer, 0, (jsize) used, (jbyte *) b);
    free(b);
    return (jlong) used;
}

/* Skips numRecs records (none when 0 or less), or those whose bytes fit in bufferLen. */
JNIEXPORT jint JNICALL Java_com_ibm_jzos_JesVsam_advance(JNIEnv *env, jobject self, jlong hv, jint numRecs,
                                                         jint bufferLen) {
    jvsam *h = H(hv);
    int count = 0;
    size_t bytes = 0;
    while (h->pos < h->recs.n && (numRecs > 0 || bufferLen > 0) && (numRecs <= 0 || count < numRecs)
            && (bufferLen <= 0 || bytes + h->recs.v[h->pos].len <= (size_t) bufferLen)) {
        bytes += h->recs.v[h->pos].len;
        h->last_rba = h->pos_rba;
        h->pos_rba += h->recs.v[h->pos++].len;
        count++;
    }
    return count;
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_JesVsam_point(JNIEnv *env, jobject self, jlong hv, jlong rba) {
    jvsam *h = H(hv);
    long long at = 0;
    for (size_t i = 0; i < h->recs.n; at += h->recs.v[i++].len) {
        if (at == rba) {
            h->pos = i;
            h->pos_rba = at;
            return;
        }
    }
    throw_vsam(env, CAT_SYS, 8, SYS_NO_RECORD, "No record at that RBA");
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_JesVsam_getLrecl(JNIEnv *env, jobject self, jlong hv) {
    return H(hv)->lrecl;
}

JNIEXPORT jlong JNICALL Java_com_ibm_jzos_JesVsam_getRbar(JNIEnv *env, jobject self, jlong hv) {
    return H(hv)->last_rba;
}

/* Closes: an internal reader submits its job and returns the job id (EBCDIC) as the RBA; a
   dataset written is written back; otherwise the RBA of the record last read or written. */
JNIEXPORT jlong JNICALL Java_com_ibm_jzos_JesVsam_close(JNIEnv *env, jobject self, jlong hv) {
    jvsam *h = H(hv);
    jlong rba = h->last_rba;
    int failed = 0;
    if (h->is_rdr) {
        failed = fclose(h->out) != 0;
        unsigned job = 0;
        if (!failed && h->end_rba > 0) failed = !(job = submit(&h->rdr));
        else remove(h->rdr.file);
        char id[9], req[40];
        snprintf(id, sizeof id, "JOB%05u", job);
        rba = 0;
        for (int i = 0; job && i < 8; i++) rba = rba << 8 | zos_a2e[(unsigned char) id[i]];
        snprintf(req, sizeof req, "free fi(%s)", h->rdr.dd);
        zds_bpxwdyn(req);
        pthread_mutex_lock(&lock);
        for (int i = 0; i < nreaders; i++) {
            if (strcmp(readers[i].dd, h->rdr.dd)) continue;
            free_syms(&readers[i].names);
            readers[i] = readers[--nreaders];
            break;
        }
        pthread_mutex_unlock(&lock);
    } else if (h->dirty) {
        zds_recs blocks = {0};
        zds_block(&h->attr, &h->recs, &blocks);
        failed = zds_write_blocks(h->file, &h->attr, &blocks) != 0;
        if (!failed && h->new_attr) failed = zds_write_attr(h->dsn, &h->attr) != 0;
        zds_recs_free(&blocks);
    }
    zds_recs_free(&h->recs);
    free(h);
    if (failed) throw_vsam(env, CAT_API, API_STATE_ERR, API_WRITE_ERROR, "Close failed to write the records");
    return rba;
}

/* ---- diagnostics ---- */

static int log_level;

JNIEXPORT void JNICALL Java_com_ibm_jzos_JesVsam_setLoggingLevel(JNIEnv *env, jclass cls, jint level) {
    log_level = level;
}

/* A message is written to stderr when its level is from 1 to the logging level. */
JNIEXPORT void JNICALL Java_com_ibm_jzos_JesVsam_basicLogDiagnostic(JNIEnv *env, jclass cls, jint level, jstring msg) {
    if (level < 1 || level > log_level || !msg) return;
    const char *s = (*env)->GetStringUTFChars(env, msg, NULL);
    if (!s) return;
    fprintf(stderr, "JesVsam(%d): %s\n", (int) level, s);
    fflush(stderr);
    (*env)->ReleaseStringUTFChars(env, msg, s);
}
