/*
 * Stand-in for DFSORT, z/OS's sort program, as com.ibm.jzos.DfSort starts it through Spawn.
 * See stubs/README.md, "### DFSORT and Spawn". Arguments, in any order and repeatable (the last
 * -i and -o win):
 *   -a ALLOCATION  a BPXWDYN allocation string, made in this process (SORTWKnn ones are skipped:
 *                  the records are sorted in storage); all are freed at the end, as at step end
 *   -c STATEMENT   a control statement: SORT FIELDS=(p,l,f,s,...) with f CH or BI and s A or D,
 *                  or SORT FIELDS=COPY
 *   -i LEN|rdw|none  SORTIN records come from stdin, LEN bytes each or each with its RDW (the
 *                  default, with neither given, is an error), or from the SORTIN DD (none)
 *   -o LEN|rdw|none  SORTOUT records go to stdout, padded with blanks or cut to LEN bytes, or each
 *                  with its RDW (the default writes them as they are), or to the SORTOUT DD (none)
 * Variable records keep their RDW while sorted, so that positions count it, as DFSORT's do.
 * Messages go to stderr; with DFSORT_LOGGING_LEVEL I, D or T the control statements and the record
 * counts too. The return code is 0, or 16 after an error.
 */
#define _GNU_SOURCE
#include "dataset.h"

#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

typedef struct { int pos, len, desc; } sortkey;

static sortkey keys[64];
static int nkeys = -1;   /* -1: no SORT statement; 0: COPY */
static zds_recs recs;

/* The DD name of an allocation's fi(..) into dd[9]: 1, or 0 when there is none. */
static int alloc_dd(const char *alloc, char *dd) {
    const char *p = strcasestr(alloc, "fi(");
    return p && sscanf(p + 3, "%8[^) ]", dd) == 1;
}

static int fail(const char *msg, const char *detail) {
    fprintf(stderr, "%s%s\n", msg, detail ? detail : "");
    return 16;
}

/* SORT FIELDS=COPY or SORT FIELDS=(p,l,f,s,...): 0, or -1 for a syntax error. */
static int parse_sort(const char *ops) {
    char buf[1024], *p;
    if (!strncasecmp(ops, "FIELDS=COPY", 11) && (!ops[11] || ops[11] == ' ')) return nkeys = 0;
    if (strncasecmp(ops, "FIELDS=(", 8)) return -1;
    snprintf(buf, sizeof buf, "%s", ops + 8);
    if (!(p = strchr(buf, ')')) || (p[1] && p[1] != ' ')) return -1;
    *p = 0;
    nkeys = 0;
    char *f[4];
    for (char *s = strtok(buf, ","); s; s = strtok(NULL, ",")) {
        f[0] = s;
        for (int i = 1; i < 4; i++)
            if (!(f[i] = strtok(NULL, ","))) return -1;
        int pos = atoi(f[0]), len = atoi(f[1]);
        if (pos < 1 || len < 1 || nkeys == 64) return -1;
        if (strcasecmp(f[2], "CH") && strcasecmp(f[2], "BI")) return -1;
        if (strcasecmp(f[3], "A") && strcasecmp(f[3], "D")) return -1;
        keys[nkeys++] = (sortkey) { pos - 1, len, toupper((unsigned char) f[3][0]) == 'D' };
    }
    return nkeys ? 0 : -1;
}

static int statement(const char *stmt, int log) {
    char op[16];
    int n = 0;
    if (log) fprintf(stderr, "%s\n", stmt);
    const char *s = stmt + strspn(stmt, " ");
    if (!*s || *s == '*') return 0;
    while (n < 15 && isalpha((unsigned char) s[n])) op[n] = s[n], n++;
    op[n] = 0;
    s += n + strspn(s + n, " ");
    if (strcasecmp(op, "SORT")) return fail("ICE005A 0 STATEMENT DEFINER ERROR: ", stmt);
    return parse_sort(s) ? fail("ICE007A 0 SYNTAX ERROR: ", stmt) : 0;
}

/* CH and BI fields both compare as unsigned bytes; a field past a record's end is shorter. */
static int compare(const void *x, const void *y) {
    size_t i = *(const size_t *) x, j = *(const size_t *) y;
    const zds_rec *a = &recs.v[i], *b = &recs.v[j];
    for (int k = 0; k < nkeys; k++) {
        int la = a->len > (size_t) keys[k].pos ? (int) a->len - keys[k].pos : 0;
        int lb = b->len > (size_t) keys[k].pos ? (int) b->len - keys[k].pos : 0;
        if (la > keys[k].len) la = keys[k].len;
        if (lb > keys[k].len) lb = keys[k].len;
        int c = memcmp(a->data + keys[k].pos, b->data + keys[k].pos, la < lb ? la : lb);
        if (!c) c = la - lb;
        if (c) return keys[k].desc ? -c : c;
    }
    return i < j ? -1 : i > j;   /* equal keys keep their input order */
}

static void add_rdw(const unsigned char *data, size_t len) {
    unsigned char *r = malloc(len + 4);
    r[0] = (unsigned char) ((len + 4) >> 8);
    r[1] = (unsigned char) (len + 4);
    r[2] = r[3] = 0;
    memcpy(r + 4, data, len);
    zds_recs_add(&recs, r, len + 4);
    free(r);
}

/* Reads SORTIN from stdin: mode is LEN or "rdw". Sets *var for RDW records. */
static int read_stream(const char *mode, int *var) {
    static unsigned char buf[65536];
    size_t n;
    *var = !strcasecmp(mode, "rdw");
    int len = atoi(mode);
    if (!*var && (len < 1 || len > (int) sizeof buf)) return fail("SORTIN STREAM RECORD LENGTH NOT VALID: ", mode);
    while ((n = fread(buf, 1, *var ? 4 : (size_t) len, stdin)) > 0) {
        if (!*var) {
            zds_recs_add(&recs, buf, n);
            continue;
        }
        size_t l = (size_t) buf[0] << 8 | buf[1];
        if (n < 4 || l < 4 || fread(buf + 4, 1, l - 4, stdin) != l - 4) return fail("SORTIN STREAM RDW NOT VALID", NULL);
        zds_recs_add(&recs, buf, l);
    }
    return 0;
}

/* Reads the datasets of the SORTIN DD; *in gets the first one's attributes. */
static int read_dd(zds_attr *in, int *var) {
    zds_dd dd;
    char file[1200];
    if (zds_dd_lookup("SORTIN", &dd)) return fail("ICE056A 0 SORTIN NOT DEFINED", NULL);
    for (int i = 0; !dd.dummy && i < dd.n; i++) {
        zds_attr a;
        zds_recs blocks = {0}, rs = {0};
        if (!dd.ent[i].dsn[0] || zds_read_attr(dd.ent[i].dsn, &a)) return fail("SORTIN CANNOT BE READ: ", dd.ent[i].dsn[0] ? dd.ent[i].dsn : dd.ent[i].path);
        if (!i) *in = a, *var = ZDS_IS_V(a.recfm);
        int bad = zds_read_blocks(zds_file(file, sizeof file, dd.ent[i].dsn, dd.ent[i].member), &a, &blocks) ||
                  zds_deblock(&a, &blocks, &rs);
        for (size_t r = 0; r < rs.n; r++)
            if (*var) add_rdw(rs.v[r].data, rs.v[r].len); else zds_recs_add(&recs, rs.v[r].data, rs.v[r].len);
        zds_recs_free(&blocks);
        zds_recs_free(&rs);
        if (bad) return fail("SORTIN CANNOT BE READ: ", dd.ent[i].dsn);
    }
    return 0;
}

/* A record as written: its RDW taken off (var records) and then given back (rdw), or padded with
   blanks or cut to len (len > 0). */
static void out_record(const zds_rec *r, int var, int rdw, int len, unsigned char *buf, size_t *n) {
    const unsigned char *d = var ? r->data + 4 : r->data;
    size_t l = var ? r->len - 4 : r->len;
    if (len > 0) {
        memset(buf, 0x40, len);
        memcpy(buf, d, l < (size_t) len ? l : (size_t) len);
        l = len;
    } else {
        memmove(buf + (rdw ? 4 : 0), d, l);
    }
    if (rdw) {
        buf[0] = (unsigned char) ((l + 4) >> 8);
        buf[1] = (unsigned char) (l + 4);
        buf[2] = buf[3] = 0;
        l += 4;
    }
    *n = l;
}

/* Writes the records to the SORTOUT DD's dataset; one without DCB attributes gets SORTIN's. */
static int write_dd(zds_attr *in, int var) {
    zds_dd dd;
    zds_attr a;
    char file[1200];
    static unsigned char buf[65536];
    if (zds_dd_lookup("SORTOUT", &dd)) return fail("ICE056A 0 SORTOUT NOT DEFINED", NULL);
    if (dd.dummy) return 0;
    if (!dd.ent[0].dsn[0] || zds_read_attr(dd.ent[0].dsn, &a)) return fail("SORTOUT CANNOT BE WRITTEN: ", dd.ent[0].path);
    if (!a.blksize) {
        a.recfm = in->recfm;
        a.lrecl = in->lrecl;
        zds_default_attr(&a);
        zds_write_attr(dd.ent[0].dsn, &a);
    }
    zds_recs out = {0}, blocks = {0};
    for (size_t i = 0; i < recs.n; i++) {
        size_t n;
        out_record(&recs.v[i], var, 0, ZDS_IS_F(a.recfm) ? a.lrecl : 0, buf, &n);
        if (ZDS_IS_V(a.recfm) && n > (size_t) a.lrecl - 4) n = a.lrecl - 4;
        zds_recs_add(&out, buf, n);
    }
    zds_block(&a, &out, &blocks);
    int e = zds_write_blocks(zds_file(file, sizeof file, dd.ent[0].dsn, dd.ent[0].member), &a, &blocks);
    zds_recs_free(&out);
    zds_recs_free(&blocks);
    return e ? fail("SORTOUT CANNOT BE WRITTEN: ", dd.ent[0].dsn) : 0;
}

static int run(int argc, char **argv, int log) {
    const char *in = NULL, *out = "";
    int var = 0, rc = 0;
    for (int i = 1; i + 1 < argc && !rc; i += 2) {
        if (!strcmp(argv[i], "-c")) {
            rc = statement(argv[i + 1], log);
        } else if (!strcmp(argv[i], "-i")) {
            in = argv[i + 1];
        } else if (!strcmp(argv[i], "-o")) {
            out = argv[i + 1];
        } else if (!strcmp(argv[i], "-a")) {
            char dd[9];
            int r = alloc_dd(argv[i + 1], dd) && !strncasecmp(dd, "SORTWK", 6) ? 0 : zds_bpxwdyn(argv[i + 1]);
            if (r) {
                char detail[40];
                snprintf(detail, sizeof detail, "RC=0x%08X: ", (unsigned) r);
                fprintf(stderr, "DYNAMIC ALLOCATION FAILED %s%s\n", detail, argv[i + 1]);
                rc = 16;
            }
        }
    }
    if (rc) return rc;
    if (nkeys < 0) return fail("ICE010A 0 NO SORT OR MERGE CONTROL STATEMENT", NULL);
    zds_attr a = {0};
    if (!in) return fail("SORTIN STREAM RECORD LENGTH NOT GIVEN", NULL);
    if (strcasecmp(in, "none")) {
        if ((rc = read_stream(in, &var))) return rc;
        size_t max = 0;
        for (size_t i = 0; i < recs.n; i++) if (recs.v[i].len > max) max = recs.v[i].len;
        a.recfm = (var ? ZDS_RECFM_V : ZDS_RECFM_F) | ZDS_RECFM_B;
        a.lrecl = max ? (int) max : 80;
    } else if ((rc = read_dd(&a, &var))) {
        return rc;
    }
    size_t *ord = malloc((recs.n + 1) * sizeof *ord);
    for (size_t i = 0; i < recs.n; i++) ord[i] = i;
    qsort(ord, recs.n, sizeof *ord, compare);
    zds_rec *sorted = malloc((recs.n + 1) * sizeof *sorted);
    for (size_t i = 0; i < recs.n; i++) sorted[i] = recs.v[ord[i]];
    memcpy(recs.v, sorted, recs.n * sizeof *sorted);
    free(ord);
    free(sorted);
    if (strcasecmp(out, "none")) {
        static unsigned char buf[65536];
        int rdw = !strcasecmp(out, "rdw");
        for (size_t i = 0; i < recs.n; i++) {
            size_t n;
            out_record(&recs.v[i], var, rdw || (var && !*out), rdw ? 0 : atoi(out), buf, &n);
            fwrite(buf, 1, n, stdout);
        }
        if (fflush(stdout)) return fail("SORTOUT STREAM CANNOT BE WRITTEN", NULL);
    } else if ((rc = write_dd(&a, var))) {
        return rc;
    }
    if (log) fprintf(stderr, "ICE054I 0 RECORDS - IN: %zu, OUT: %zu\n", recs.n, recs.n);
    return 0;
}

int main(int argc, char **argv) {
    const char *level = getenv("DFSORT_LOGGING_LEVEL");
    int rc = run(argc, argv, level && *level && strchr("IDT", *level));
    for (int i = 1; i + 1 < argc; i += 2) {
        char dd[9], req[32];
        if (!strcmp(argv[i], "-a") && alloc_dd(argv[i + 1], dd)) {
            snprintf(req, sizeof req, "free fi(%s)", dd);
            zds_bpxwdyn(req);
        }
    }
    return rc;
}
