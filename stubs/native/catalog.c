/*
 * Stand-in for z/OS (see stubs/README.md): the Catalog Search Interface (IGGCSI00) behind
 * CatalogSearch and the IDCAMS utility behind AccessMethodServices, both over the stand-in's
 * datasets (dataset.h): one catalog, CATALOG.STANDIN, holding every dataset under $ZOS_ROOT as a
 * non-VSAM entry (type A).
 */
#define _GNU_SOURCE
#include "dataset.h"
#include "zos.h"

#include <ctype.h>
#include <fcntl.h>
#include <stdarg.h>
#include <dirent.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

#define CATALOG "CATALOG.STANDIN"

/* ---- names and filter keys ---- */

/* One qualifier against a pattern qualifier: % is one character, * any number of them. */
static int match_qualifier(const char *p, const char *pe, const char *n, const char *ne) {
    if (p == pe) return n == ne;
    if (*p == '*') return match_qualifier(p + 1, pe, n, ne) || (n < ne && match_qualifier(p, pe, n + 1, ne));
    return n < ne && (*p == '%' || *p == *n) && match_qualifier(p + 1, pe, n + 1, ne);
}

static const char *qualifier_end(const char *s) {
    const char *dot = strchr(s, '.');
    return dot ? dot : s + strlen(s);
}

/* A dataset name against a filter key as the CSI matches them: a qualifier * is one whole
   qualifier, ** any number of qualifiers (none too). */
static int match_key(const char *key, const char *name) {
    const char *ke = qualifier_end(key), *ne = qualifier_end(name);
    const char *knext = *ke ? ke + 1 : ke, *nnext = *ne ? ne + 1 : ne;
    if (!*key) return !*name;
    if (ke - key == 2 && !strncmp(key, "**", 2))
        return match_key(knext, name) || (*name && match_key(key, nnext));
    return *name && match_qualifier(key, ke, name, ne) && match_key(knext, nnext);
}

/* Qualifiers of 1 to 8 characters (national, digits, -, % and *), ** only as a whole one. */
static int valid_key(const char *key) {
    size_t n = strlen(key);
    if (n < 1 || n > 44) return 0;
    for (const char *q = key; ; q = qualifier_end(q) + 1) {
        const char *e = qualifier_end(q);
        if (e == q || e - q > 8) return 0;
        for (const char *c = q; c < e; c++)
            if ((!isupper((unsigned char) *c) && !isdigit((unsigned char) *c) && !strchr("@#$-%*", *c))
                || (c[0] == '*' && c + 1 < e && c[1] == '*' && e - q != 2)) return 0;
        if (!*e) return 1;
    }
}

static int compare_names(const void *a, const void *b) {
    return strcmp(*(char *const *) a, *(char *const *) b);
}

/* The catalogued datasets whose names match the key, sorted (malloc'ed, freed by free_names). */
static char **find_datasets(const char *key, size_t *count) {
    char **names = NULL;
    size_t n = 0;
    DIR *d = opendir(zos_root());
    struct dirent *e;
    while (d && (e = readdir(d)) != NULL) {
        if (!zds_valid_dsn(e->d_name) || !match_key(key, e->d_name)) continue;
        names = realloc(names, (n + 1) * sizeof *names);
        names[n++] = strdup(e->d_name);
    }
    if (d) closedir(d);
    if (n) qsort(names, n, sizeof *names, compare_names);
    *count = n;
    return names;
}

static void free_names(char **names, size_t n) {
    for (size_t i = 0; i < n; i++) free(names[i]);
    free(names);
}

/* ---- the Catalog Search Interface ---- */

/* CSIFIELD offsets (the parameter list) and the work area's header */
enum { FILTK = 0, CATNM = 44, RESNM = 88, DTYPS = 132, RESUM = 149, OPTNS = 151, NUMEN = 152, ENTS = 154 };
enum { USRLN = 0, REQLN = 4, USDLN = 8, NUMFD = 12, ENTRIES = 14 };
#define CSI_CATALOG_ERROR 0x10
#define CSI_NO_ENTRY 0x40
#define CSI_DATA 0x20

static void put_int(unsigned char *p, unsigned long v, int len) {
    for (int i = len - 1; i >= 0; i--, v >>= 8) p[i] = (unsigned char) v;
}

/* A blank-padded EBCDIC field from an ASCII string, and back (trailing blanks cut). */
static void put_text(unsigned char *p, const char *s, size_t len) {
    size_t n = strlen(s) < len ? strlen(s) : len;
    memset(p, 0x40, len);
    for (size_t i = 0; i < n; i++) p[i] = zos_a2e[(unsigned char) s[i]];
}

static char *get_text(const unsigned char *p, size_t len, char *s) {
    for (size_t i = 0; i < len; i++) s[i] = (char) zos_e2a[p[i]];
    while (len > 0 && s[len - 1] == ' ') len--;
    s[len] = 0;
    return s;
}

/* The return information: module id, reason code, return code. */
static void put_retinfo(unsigned char *p, int reason, int rc) {
    put_text(p, "CS", 2);
    p[2] = (unsigned char) reason;
    p[3] = (unsigned char) rc;
}

/* The data of one field of a dataset's entry; its length (0: the stand-in does not know it). */
static size_t field_data(const char *field, const char *dsn, unsigned char *out) {
    zds_attr a;
    int known = zds_read_attr(dsn, &a) == 0;
    if (!strcmp(field, "ENTYPE")) {
        out[0] = zos_a2e['A'];
        return 1;
    }
    if (!strcmp(field, "VOLSER")) {
        if (known) put_text(out, a.volser, 6);
        else memset(out, 0xFF, 6);
        return 6;
    }
    if (!strcmp(field, "DEVTYP")) {   /* the UCB device type */
        unsigned long type = !known ? 0 : !strcmp(a.devtype, "3390") ? 0x3010200F
                           : !strcmp(a.devtype, "3380") ? 0x3010200E : 0;
        if (type) put_int(out, type, 4);
        else memset(out, 0xFF, 4);
        return 4;
    }
    if (!strcmp(field, "DSCRDT2")) {  /* packed 0cyydddF, the file's birth (else last change) date */
        char path[1200];
        struct statx sx;
        struct tm tm;
        if (statx(AT_FDCWD, zds_file(path, sizeof path, dsn, NULL), 0, STATX_ALL, &sx)) {
            memset(out, 0xFF, 4);
            return 4;
        }
        time_t created = sx.stx_mask & STATX_BTIME ? sx.stx_btime.tv_sec : sx.stx_mtime.tv_sec;
        localtime_r(&created, &tm);
        int yy = tm.tm_year % 100, ddd = tm.tm_yday + 1;
        out[0] = (unsigned char) (tm.tm_year / 100);
        out[1] = (unsigned char) (yy / 10 << 4 | yy % 10);
        out[2] = (unsigned char) (ddd / 100 << 4 | ddd / 10 % 10);
        out[3] = (unsigned char) (ddd % 10 << 4 | 0xF);
        return 4;
    }
    return 0;
}

/* A data set entry: flag, type, name, then the total length, a reserved field, each field's
   length and the fields' data, all lengths of lfl bytes. Returns its length. */
static size_t dataset_entry(const char *dsn, const unsigned char *crit, int lfl, unsigned char *e) {
    int nf = crit[NUMEN] << 8 | crit[NUMEN + 1];
    size_t lens = 46 + 2 * lfl, data = lens + nf * lfl;
    char field[9];
    e[0] = CSI_DATA;
    e[1] = zos_a2e['A'];
    put_text(e + 2, dsn, 44);
    for (int i = 0; i < nf; i++) {
        size_t n = field_data(get_text(crit + ENTS + 8 * i, 8, field), dsn, e + data);
        put_int(e + lens + i * lfl, n, lfl);
        data += n;
    }
    put_int(e + 46, data - 46, lfl);
    put_int(e + 46 + lfl, 0, lfl);
    return data;
}

/* One call: the catalog's entry, then the matching data set entries from the resume name on
   (when CSIRESUM is Y) as far as the work area holds them. Returns the CSI's return code. */
static int csi(unsigned char *crit, unsigned char *work, size_t wlen, unsigned char *reason) {
    char key[45], cat[45], resume[45], types[17];
    int lfl = crit[OPTNS] == zos_a2e['F'] ? 4 : 2, resuming = crit[RESUM] == zos_a2e['Y'];
    int nf = crit[NUMEN] << 8 | crit[NUMEN + 1];
    get_text(crit + FILTK, 44, key);
    get_text(crit + CATNM, 44, cat);
    get_text(crit + RESNM, 44, resume);
    get_text(crit + DTYPS, 16, types);
    memset(reason, 0, 4);
    put_int(work + USRLN, wlen, 4);
    put_int(work + REQLN, 0, 4);
    put_int(work + USDLN, ENTRIES, 4);
    put_int(work + NUMFD, nf + 1, 2);
    crit[RESUM] = 0x40;
    if (!valid_key(key)) {
        put_retinfo(reason, 2, 8);
        return 8;
    }
    unsigned char *c = work + ENTRIES, *e = malloc(64 + nf * (lfl + 8));
    size_t off = ENTRIES + 50, n, i, done = 0;
    memset(c, 0, 50);
    c[1] = zos_a2e['0'];
    put_text(c + 2, *cat ? cat : CATALOG, 44);
    char **names = find_datasets(key, &n);
    if (*cat && strcmp(cat, CATALOG)) {
        c[0] = CSI_CATALOG_ERROR;
        put_retinfo(c + 46, 42, 8);   /* the catalog is not found */
    }
    for (i = 0; i < n && !c[0] && (!*types || strchr(types, 'A')); i++) {
        if (resuming && strcmp(names[i], resume) < 0) continue;
        size_t len = dataset_entry(names[i], crit, lfl, e);
        if (off + len > wlen) {
            put_int(work + REQLN, ENTRIES + 50 + len, 4);
            if (!done) {   /* not even one entry fits */
                put_retinfo(reason, 4, 8);
                free(e);
                free_names(names, n);
                return 8;
            }
            crit[RESUM] = zos_a2e['Y'];
            put_text(crit + RESNM, names[i], 44);
            break;
        }
        memcpy(work + off, e, len);
        off += len;
        done++;
    }
    if (!done && !*c) c[0] = CSI_NO_ENTRY;
    put_int(work + USDLN, off, 4);
    free(e);
    free_names(names, n);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_CatalogSearch_callSearch(JNIEnv *env, jobject self,
        jbyteArray criteria, jbyteArray workArea, jbyteArray reasonArea) {
    jbyte *crit = (*env)->GetByteArrayElements(env, criteria, NULL);
    jbyte *work = (*env)->GetByteArrayElements(env, workArea, NULL);
    jbyte *reason = (*env)->GetByteArrayElements(env, reasonArea, NULL);
    int rc = csi((unsigned char *) crit, (unsigned char *) work, (*env)->GetArrayLength(env, workArea),
                 (unsigned char *) reason);
    (*env)->ReleaseByteArrayElements(env, reasonArea, reason, 0);
    (*env)->ReleaseByteArrayElements(env, workArea, work, 0);
    (*env)->ReleaseByteArrayElements(env, criteria, crit, 0);
    return rc;
}

/* ---- IDCAMS ---- */

typedef struct { char *s; size_t len, cap; } text;

/* Prints one line to the output. */
static void say(text *t, const char *fmt, ...) {
    char line[512];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line, fmt, ap);
    va_end(ap);
    size_t n = strlen(line);
    if (t->len + n + 2 > t->cap) {
        t->cap = (t->len + n + 2) * 2;
        t->s = realloc(t->s, t->cap);
    }
    memcpy(t->s + t->len, line, n);
    t->len += n;
    t->s[t->len++] = '\n';
    t->s[t->len] = 0;
}

/* The entry names of an operand, a (list) or one name, without their quotes. */
static int operand_names(const char *p, char names[][45], int max) {
    int n = 0, list;
    while (*p == ' ') p++;
    list = *p == '(';
    p += list;
    while (n < max) {
        while (*p == ' ' || *p == ',' || *p == '\'') p++;
        if (!*p || *p == ')') break;
        size_t k = 0;
        for (; *p && !strchr(" ,)'", *p); p++)
            if (k < 44) names[n][k++] = *p;
        names[n++][k] = 0;
        if (!list) break;
    }
    return n;
}

/* DELETE (verb 'D') or LISTCAT ('L') of the datasets one name, generic or not, designates. */
static int entry_command(text *out, char verb, const char *name) {
    size_t n = 0, i;
    int generic = strpbrk(name, "*%") != NULL;
    char **names = generic ? (valid_key(name) ? find_datasets(name, &n) : NULL) : NULL;
    if (!generic && zds_valid_dsn(name) && zds_exists(name)) {
        names = malloc(sizeof *names);
        names[n++] = strdup(name);
    }
    if (!n) {
        say(out, "IDC3012I ENTRY %s NOT FOUND", name);
        say(out, "IDC3009I ** VSAM CATALOG RETURN CODE IS 8 - REASON CODE IS IGG0CL%s-42", verb == 'D' ? "KT" : "EG");
        say(out, verb == 'D' ? "IDC0551I ** ENTRY %s NOT DELETED" : "IDC1566I ** %s NOT LISTED", name);
        free(names);
        return verb == 'D' ? 8 : 4;
    }
    int cc = 0;
    for (i = 0; i < n; i++) {
        if (verb == 'L') {
            say(out, "NONVSAM ------- %s", names[i]);
            say(out, "     IN-CAT --- %s", CATALOG);
        } else if (zds_delete(names[i])) {
            say(out, "IDC0551I ** ENTRY %s NOT DELETED", names[i]);
            cc = 8;
        } else {
            say(out, "IDC0550I ENTRY (A) %s DELETED", names[i]);
        }
    }
    free_names(names, n);
    return cc;
}

/* One command (upper case); its condition code. */
static int command(text *out, const char *cmd) {
    char verb[16], names[64][45];
    size_t k = 0;
    int n = 0, cc = 0;
    while (*cmd == ' ') cmd++;
    while (isalpha((unsigned char) *cmd) && k < sizeof verb - 1) verb[k++] = *cmd++;
    verb[k] = 0;
    const char *ent = strstr(cmd, "ENTRIES(") ? strstr(cmd, "ENTRIES(") + 7 : strstr(cmd, "ENT(") ? strstr(cmd, "ENT(") + 3 : NULL;
    if (!strcmp(verb, "DELETE") || !strcmp(verb, "DEL")) {
        n = operand_names(cmd, names, 64);
    } else if (!strcmp(verb, "LISTCAT") || !strcmp(verb, "LISTC")) {
        n = ent ? operand_names(ent, names, 64) : 1;
        if (!ent) strcpy(names[0], "**");
        say(out, "LISTING FROM CATALOG -- %s", CATALOG);
    }
    if (!n) {
        say(out, "IDC3211I KEYWORD '%s' IS IMPROPER", verb);
        say(out, "IDC3202I ABOVE TEXT BYPASSED UNTIL NEXT COMMAND. CONDITION CODE IS 12");
        say(out, "");
        return 12;
    }
    for (int i = 0; i < n; i++) {
        int rc = entry_command(out, verb[0], names[i]);
        if (rc > cc) cc = rc;
    }
    say(out, "IDC0001I FUNCTION COMPLETED, HIGHEST CONDITION CODE WAS %d", cc);
    say(out, "");
    return cc;
}

/* Echoes each input line and runs each command (a line ending in - continues on the next). */
static int run(text *out, const char *inp) {
    char cmd[8192], stamp[64];
    size_t len = 0;
    int maxcc = 0;
    time_t now = time(NULL);
    strftime(stamp, sizeof stamp, "TIME: %H:%M:%S        %m/%d/%y", localtime(&now));
    say(out, "IDCAMS  SYSTEM SERVICES                                           %s     PAGE      1", stamp);
    say(out, "");
    while (*inp) {
        const char *nl = strchr(inp, '\n');
        size_t n = nl ? (size_t) (nl - inp) : strlen(inp);
        say(out, "  %.*s", (int) n, inp);
        for (size_t i = 0; i < n && len < sizeof cmd - 2; i++) cmd[len++] = (char) toupper((unsigned char) inp[i]);
        while (len > 0 && cmd[len - 1] == ' ') len--;
        inp += nl ? n + 1 : n;
        if (len > 0 && cmd[len - 1] == '-') {
            cmd[len - 1] = ' ';
            continue;
        }
        cmd[len] = 0;
        if (len > 0) {
            int cc = command(out, cmd);
            if (cc > maxcc) maxcc = cc;
        }
        len = 0;
    }
    say(out, "IDC0002I IDCAMS PROCESSING COMPLETE. MAXIMUM CONDITION CODE WAS %d", maxcc);
    return maxcc;
}

/* Writes the printed lines to the output DD: an HFS file gets EBCDIC lines ending in NL, a
   dataset records (with an ASA control character when RECFM has A; VBA 125 629 when it has no
   DCB yet), after its records when the DD is DISP=MOD. */
static void write_dd(const zds_dd *dd, const text *out) {
    const zds_ddent *d = &dd->ent[0];
    char file[1200];
    if (dd->dummy) return;
    if (!d->dsn[0]) {
        FILE *f = fopen(d->path, d->disp == ZDS_DISP_MOD ? "ab" : "wb");
        for (size_t i = 0; f && i < out->len; i++) fputc(out->s[i] == '\n' ? 0x15 : zos_a2e[(unsigned char) out->s[i]], f);
        if (f) fclose(f);
        return;
    }
    zds_attr a;
    zds_recs blocks = {0}, recs = {0};
    if (zds_read_attr(d->dsn, &a)) return;
    if (a.blksize == 0) {
        a.recfm = ZDS_RECFM_V | ZDS_RECFM_B | ZDS_RECFM_A;
        a.lrecl = 125;
        a.blksize = 629;
        zds_write_attr(d->dsn, &a);
    }
    zds_file(file, sizeof file, d->dsn, d->member);
    if (d->disp == ZDS_DISP_MOD && zds_read_blocks(file, &a, &blocks) == 0) zds_deblock(&a, &blocks, &recs);
    zds_recs_free(&blocks);
    size_t max = ZDS_IS_F(a.recfm) ? (size_t) a.lrecl : ZDS_IS_V(a.recfm) ? (size_t) a.lrecl - 4 : (size_t) a.blksize;
    unsigned char *rec = malloc(max + 1);
    for (const char *p = out->s; p < out->s + out->len; ) {
        const char *nl = strchr(p, '\n');
        size_t n = 0;
        if (a.recfm & ZDS_RECFM_A) rec[n++] = zos_a2e[p == out->s ? '1' : ' '];
        for (; p < nl && n < max; p++) rec[n++] = zos_a2e[(unsigned char) *p];
        while (ZDS_IS_F(a.recfm) && n < max) rec[n++] = 0x40;
        zds_recs_add(&recs, rec, n);
        p = nl + 1;
    }
    free(rec);
    zds_block(&a, &recs, &blocks);
    zds_write_blocks(file, &a, &blocks);
    zds_recs_free(&recs);
    zds_recs_free(&blocks);
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_AccessMethodServices_idcams(JNIEnv *env, jobject self,
        jstring inp, jint outBufLen, jstring ddname) {
    char dd[9] = "";
    zds_dd ddent;
    text out = {0};
    int cc = 16;   /* the output DD cannot be opened */
    if (ddname) {
        const char *s = (*env)->GetStringUTFChars(env, ddname, NULL);
        for (size_t i = 0; s[i] && i < 8; i++) dd[i] = (char) toupper((unsigned char) s[i]);
        (*env)->ReleaseStringUTFChars(env, ddname, s);
    }
    if (!*dd || zds_dd_lookup(dd, &ddent) == 0) {
        const char *s = (*env)->GetStringUTFChars(env, inp, NULL);
        cc = run(&out, s);
        (*env)->ReleaseStringUTFChars(env, inp, s);
        if (*dd) write_dd(&ddent, &out);
    }
    /* the output field holds the whole lines that fit in the output buffer */
    size_t n = 0;
    for (char *nl = out.s; nl && (nl = strchr(nl, '\n')) != NULL && (size_t) (nl - out.s) < (size_t) outBufLen; nl++)
        n = (size_t) (nl - out.s) + 1;
    if (out.s) out.s[n] = 0;
    jclass cls = (*env)->GetObjectClass(env, self);
    jfieldID fid = (*env)->GetFieldID(env, cls, "out", "Ljava/lang/String;");
    (*env)->SetObjectField(env, self, fid, out.s ? (*env)->NewStringUTF(env, out.s) : NULL);
    free(out.s);
    return cc;
}
