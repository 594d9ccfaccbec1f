/*
 * Stand-in for z/OS (see stubs/README.md): the catalog and volumes (datasets as files under
 * $ZOS_ROOT with their NAME.dcb attributes and block layout), dynamic allocation (BPXWDYN) and
 * the job step's DD table. Declared in dataset.h.
 */
#include "dataset.h"
#include "zos.h"

#include <ctype.h>
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <pthread.h>
#include <pwd.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <unistd.h>

/* ---- errno ---- */

int zds_errno(int e) {
    static const int map[][2] = {
        {EACCES, 111}, {EAGAIN, 112}, {EBADF, 113}, {EBUSY, 114}, {EEXIST, 117}, {EFAULT, 118},
        {EFBIG, 119}, {EINTR, 120}, {EINVAL, 121}, {EIO, 122}, {EISDIR, 123}, {EMFILE, 124},
        {ENAMETOOLONG, 126}, {ENODEV, 128}, {ENOENT, 129}, {ENOMEM, 132}, {ENOSPC, 133},
        {ENOTDIR, 135}, {ENOTEMPTY, 136}, {ENXIO, 138}, {EPERM, 139}, {EPIPE, 140},
        {EROFS, 141}, {ESPIPE, 142}, {EXDEV, 144}};
    for (size_t i = 0; i < sizeof map / sizeof map[0]; i++)
        if (map[i][0] == e) return map[i][1];
    return 122;
}

const char *zds_errno_msg(int err, char *buf, size_t size) {
    static const struct { int err; const char *text; } msgs[] = {
        {ZDS_EBADNAME, "An invalid file name was specified as a function parameter."},
        {ZDS_ENOTFOUND, "The specified file name could not be located."},
        {ZDS_EALLOC, "An error occurred when attempting to define a file to the system."},
        {ZDS_EIOABEND, "An I/O abend was trapped."},
        {111, "Permission denied."}, {113, "Bad file descriptor."}, {117, "File exists."},
        {121, "Invalid argument."}, {122, "Input/output error."}, {123, "Is a directory."},
        {129, "No such file or directory."}, {133, "No space left on device."},
        {135, "Not a directory."}, {136, "Directory not empty."}, {139, "Operation not permitted."}};
    const char *text = "Unknown error.";
    for (size_t i = 0; i < sizeof msgs / sizeof msgs[0]; i++)
        if (msgs[i].err == err) text = msgs[i].text;
    snprintf(buf, size, "EDC5%03dI %s", err, text);
    return buf;
}

/* ---- names ---- */

const char *zds_hlq(void) {
    static char hlq[64];
    if (!hlq[0]) {
        struct passwd *pw = getpwuid(getuid());
        const char *user = pw ? pw->pw_name : "USER";
        size_t i;
        for (i = 0; user[i] && i < sizeof hlq - 1; i++) hlq[i] = (char) toupper((unsigned char) user[i]);
        hlq[i] = 0;
    }
    return hlq;
}

static int national(int c) { return isupper(c) || c == '@' || c == '#' || c == '$'; }

int zds_valid_member(const char *m) {
    size_t n = strlen(m);
    if (n < 1 || n > 8 || !national((unsigned char) m[0])) return 0;
    for (size_t i = 1; i < n; i++)
        if (!national((unsigned char) m[i]) && !isdigit((unsigned char) m[i])) return 0;
    return 1;
}

int zds_valid_dsn(const char *dsn) {
    size_t n = strlen(dsn), q = 0;
    if (n < 1 || n > 44) return 0;
    for (size_t i = 0; i <= n; i++) {
        int c = (unsigned char) dsn[i];
        if (c == '.' || c == 0) {
            if (q < 1 || q > 8) return 0;
            q = 0;
        } else if (q == 0 ? !national(c) : !(national(c) || isdigit(c) || c == '-')) {
            return 0;
        } else {
            q++;
        }
    }
    return 1;
}

/* ---- catalog and attributes ---- */

char *zds_file(char *buf, size_t size, const char *dsn, const char *member) {
    return member && *member ? zos_path(buf, size, "%s/%s", dsn, member) : zos_path(buf, size, "%s", dsn);
}

int zds_exists(const char *dsn) {
    char path[1200];
    struct stat st;
    return stat(zds_file(path, sizeof path, dsn, NULL), &st) == 0;
}

int zds_parse_recfm(const char *s) {
    int bits = 0;
    for (; *s; s++) {
        switch (toupper((unsigned char) *s)) {
        case 'F': bits |= ZDS_RECFM_F; break;
        case 'V': bits |= ZDS_RECFM_V; break;
        case 'U': bits |= ZDS_RECFM_U; break;
        case 'B': bits |= ZDS_RECFM_B; break;
        case 'S': bits |= ZDS_RECFM_S; break;
        case 'A': bits |= ZDS_RECFM_A; break;
        case 'M': bits |= ZDS_RECFM_M; break;
        case ',': case ' ': break;
        default: return -1;
        }
    }
    return bits & ZDS_RECFM_U ? bits : -1;
}

char *zds_recfm_string(int r, char *buf) {
    char *p = buf;
    *p++ = ZDS_IS_U(r) ? 'U' : ZDS_IS_F(r) ? 'F' : 'V';
    if (r & ZDS_RECFM_B) *p++ = 'B';
    if (r & ZDS_RECFM_S) *p++ = 'S';
    if (r & ZDS_RECFM_A) *p++ = 'A';
    if (r & ZDS_RECFM_M) *p++ = 'M';
    *p = 0;
    return buf;
}

int zds_read_attr(const char *dsn, zds_attr *a) {
    char path[1200], recfm[8];
    memset(a, 0, sizeof *a);
    FILE *f = fopen(zos_path(path, sizeof path, "%s.dcb", dsn), "r");
    if (!f) return -1;
    int n = fscanf(f, "%2s %7s %d %d %6s %8s", a->dsorg, recfm, &a->lrecl, &a->blksize,
                   a->volser, a->devtype);
    fclose(f);
    a->recfm = zds_parse_recfm(recfm);
    if (n < 4 || a->recfm < 0) return -1;
    return 0;
}

int zds_write_attr(const char *dsn, const zds_attr *a) {
    char path[1200], recfm[8];
    FILE *f = fopen(zos_path(path, sizeof path, "%s.dcb", dsn), "w");
    if (!f) return errno;
    fprintf(f, "%s %s %d %d %s %s\n", a->dsorg, zds_recfm_string(a->recfm, recfm), a->lrecl,
            a->blksize, a->volser[0] ? a->volser : "STAND1", a->devtype[0] ? a->devtype : "3390");
    return fclose(f) ? errno : 0;
}

/* A NEW dataset's missing attributes: the C runtime's VB 1028, and a system-determined BLKSIZE
   (the largest that fits half a 3390 track, 27998 bytes). */
void zds_default_attr(zds_attr *a) {
    if (!a->dsorg[0]) strcpy(a->dsorg, "PS");
    if (!a->volser[0]) strcpy(a->volser, "STAND1");
    if (!a->devtype[0]) strcpy(a->devtype, "3390");
    if (a->blksize > 0) return;
    if (!a->recfm) a->recfm = ZDS_RECFM_V | ZDS_RECFM_B;
    if (!a->lrecl && !ZDS_IS_U(a->recfm)) a->lrecl = ZDS_IS_F(a->recfm) ? 80 : 1028;
    if (ZDS_IS_F(a->recfm))
        a->blksize = a->recfm & ZDS_RECFM_B && a->lrecl <= 27998 ? 27998 / a->lrecl * a->lrecl : a->lrecl;
    else
        a->blksize = a->lrecl + 4 > 27998 ? a->lrecl + 4 : 27998;
}

int zds_create(const char *dsn, const zds_attr *a) {
    char path[1200];
    zds_file(path, sizeof path, dsn, NULL);
    if (!strcmp(a->dsorg, "PO")) {
        if (mkdir(path, 0777)) return errno;
    } else {
        int fd = open(path, O_WRONLY | O_CREAT | O_EXCL, 0666);
        if (fd < 0) return errno;
        close(fd);
    }
    return zds_write_attr(dsn, a);
}

int zds_delete(const char *dsn) {
    char path[1200], file[1400];
    zds_file(path, sizeof path, dsn, NULL);
    DIR *d = opendir(path);
    if (d) {
        struct dirent *e;
        while ((e = readdir(d)) != NULL)
            if (e->d_name[0] != '.') unlink(zds_file(file, sizeof file, dsn, e->d_name));
        closedir(d);
    }
    if (remove(path)) return errno;
    unlink(zos_path(path, sizeof path, "%s.dcb", dsn));
    return 0;
}

int zds_rename(const char *from, const char *to) {
    char a[1200], b[1200];
    if (zds_exists(to)) return EEXIST;
    if (rename(zds_file(a, sizeof a, from, NULL), zds_file(b, sizeof b, to, NULL))) return errno;
    rename(zos_path(a, sizeof a, "%s.dcb", from), zos_path(b, sizeof b, "%s.dcb", to));
    return 0;
}

/* ---- the DD table ---- */

#define MAX_DDS 256
static zds_dd dds[MAX_DDS];
static int ndds;
static int next_sysdd;
static pthread_mutex_t dd_lock = PTHREAD_MUTEX_INITIALIZER;

static int dd_index(const char *ddname) {
    for (int i = 0; i < ndds; i++)
        if (!strcmp(dds[i].ddname, ddname)) return i;
    return -1;
}

static void upcase(char *s) {
    for (; *s; s++) *s = (char) toupper((unsigned char) *s);
}

/* Parses a dataset name with an optional member, quotes allowed: 0, or -1 if invalid. */
static int split_dsn(const char *name, char *dsn, char *member) {
    char buf[128];
    size_t n = strlen(name);
    if (n >= sizeof buf) return -1;
    strcpy(buf, name);
    if (buf[0] == '\'') {
        memmove(buf, buf + 1, n);
        n--;
        if (n > 0 && buf[n - 1] == '\'') buf[--n] = 0;
    }
    upcase(buf);
    member[0] = 0;
    char *lp = strchr(buf, '(');
    if (lp) {
        char *rp = strchr(lp, ')');
        if (!rp || rp[1] || rp - lp - 1 > 8) return -1;
        *rp = 0;
        strcpy(member, lp + 1);
        *lp = 0;
        if (!zds_valid_member(member)) return -1;
    }
    if (!zds_valid_dsn(buf)) return -1;
    strcpy(dsn, buf);
    return 0;
}

int zds_dd_lookup(const char *ddname, zds_dd *dd) {
    char name[9], var[16];
    if (strlen(ddname) > 8) return -1;
    strcpy(name, ddname);
    upcase(name);
    pthread_mutex_lock(&dd_lock);
    int i = dd_index(name);
    if (i >= 0) *dd = dds[i];
    pthread_mutex_unlock(&dd_lock);
    if (i >= 0) return 0;
    snprintf(var, sizeof var, "DD_%s", name);
    const char *v = getenv(var);
    if (!v || !*v) return -1;
    memset(dd, 0, sizeof *dd);
    strcpy(dd->ddname, name);
    dd->n = 1;
    dd->ent[0].disp = ZDS_DISP_SHR;
    if (!strcasecmp(v, "DUMMY")) {
        dd->dummy = 1;
    } else if (v[0] == '/' || v[0] == '.') {
        snprintf(dd->ent[0].path, sizeof dd->ent[0].path, "%s", v);
    } else if (split_dsn(v, dd->ent[0].dsn, dd->ent[0].member)) {
        return -1;
    }
    return 0;
}

/* ---- BPXWDYN ---- */

/* BPXWDYN's return codes: dynamic allocation's error and info codes (S99ERROR << 16 | S99INFO),
   or -(21 + n) for the n-th keyword it cannot take (the request word is keyword 0). */
#define RC_DD_IN_USE 0x04100000
#define RC_DD_NOT_FOUND 0x04380000
#define RC_NOT_CATALOGED 0x17080000
#define RC_DUPLICATE 0x47040000
#define RC_KEY(n) (-(21 + (n)))

typedef struct { char key[24]; char val[1100]; } tok;

static int tokenize(const char *s, tok *t, int max) {
    int n = 0;
    while (*s) {
        while (isspace((unsigned char) *s)) s++;
        if (!*s) break;
        if (n == max) return -1;
        size_t k = 0;
        while (*s && !isspace((unsigned char) *s) && *s != '(') {
            if (k < sizeof t[n].key - 1) t[n].key[k++] = (char) tolower((unsigned char) *s);
            s++;
        }
        t[n].key[k] = 0;
        size_t v = 0;
        if (*s == '(') {
            int depth = 1, quoted = 0;
            for (s++; *s && depth; s++) {
                if (*s == '\'') quoted = !quoted;
                else if (!quoted && *s == '(') depth++;
                else if (!quoted && *s == ')' && --depth == 0) continue;
                if (v < sizeof t[n].val - 1) t[n].val[v++] = *s;
            }
        }
        t[n].val[v] = 0;
        n++;
    }
    return n;
}

static int is_key(const char *k, const char *names) {
    char list[128];
    snprintf(list, sizeof list, "%s", names);
    for (char *w = strtok(list, " "); w; w = strtok(NULL, " "))
        if (!strcmp(k, w)) return 1;
    return 0;
}

static void free_dd(int i, int delete) {
    for (int j = 0; j < dds[i].n; j++)
        if (dds[i].ent[j].dsn[0] && (delete || dds[i].ent[j].delete_on_free))
            zds_delete(dds[i].ent[j].dsn);
    dds[i] = dds[--ndds];
}

static void sys_ddname(char *ddname) {
    do snprintf(ddname, 9, "SYS%05u", (unsigned) ++next_sysdd % 100000u);
    while (dd_index(ddname) >= 0);
}

static int bpx_alloc(tok *t, int n) {
    zds_dd dd;
    zds_ddent *e = &dd.ent[0];
    zds_attr a;
    int status = 0, ndisp = 0, reuse = 0;
    memset(&dd, 0, sizeof dd);
    memset(&a, 0, sizeof a);
    dd.n = 1;
    for (int i = 1; i < n; i++) {
        const char *k = t[i].key, *v = t[i].val;
        if (is_key(k, "fi dd file ddname")) {
            if (strlen(v) < 1 || strlen(v) > 8) return RC_KEY(i);
            strcpy(dd.ddname, v);
            upcase(dd.ddname);
        } else if (is_key(k, "da dsn dsname dataset")) {
            if (split_dsn(v, e->dsn, e->member)) return RC_KEY(i);
        } else if (!strcmp(k, "path")) {
            snprintf(e->path, sizeof e->path, "%s", v[0] == '\'' ? v + 1 : v);
            char *q = strchr(e->path, '\'');
            if (q) *q = 0;
        } else if (!strcmp(k, "dummy")) {
            dd.dummy = 1;
        } else if (is_key(k, "new old mod shr")) {
            status = k[0] == 'n' ? ZDS_DISP_NEW : k[0] == 'o' ? ZDS_DISP_OLD : k[0] == 'm' ? ZDS_DISP_MOD : ZDS_DISP_SHR;
        } else if (is_key(k, "catalog keep delete uncatalog")) {
            ndisp = k[0];
        } else if (!strcmp(k, "recfm")) {
            if ((a.recfm = zds_parse_recfm(v)) < 0) return RC_KEY(i);
        } else if (is_key(k, "lrecl blksize dir")) {
            int x = atoi(v);
            if (x <= 0 && strcmp(k, "dir")) return RC_KEY(i);
            if (k[0] == 'l') a.lrecl = x; else if (k[0] == 'b') a.blksize = x; else strcpy(a.dsorg, "PO");
        } else if (!strcmp(k, "dsorg")) {
            if (strcasecmp(v, "ps") && strcasecmp(v, "po")) return RC_KEY(i);
            a.dsorg[0] = 'P';
            a.dsorg[1] = (char) toupper((unsigned char) v[1]);
        } else if (!strcmp(k, "dsntype")) {
            if (!strcasecmp(v, "library") || !strcasecmp(v, "pds")) strcpy(a.dsorg, "PO");
        } else if (is_key(k, "vol volume")) {
            snprintf(a.volser, sizeof a.volser, "%s", v);
            upcase(a.volser);
        } else if (!strcmp(k, "reuse")) {
            reuse = 1;
        } else if (!is_key(k, "msg unit tracks cyl space block release pathopts pathmode pathdisp "
                              "filedata avgrec storclas mgmtclas dataclas shortrc")) {
            return RC_KEY(i);
        }
    }
    if (!dd.dummy && !e->dsn[0] && !e->path[0]) return RC_KEY(0);
    int rc = 0;
    pthread_mutex_lock(&dd_lock);
    int old = dd.ddname[0] ? dd_index(dd.ddname) : -1;
    if (!dd.ddname[0]) sys_ddname(dd.ddname);
    if (old >= 0 && !reuse) {
        rc = RC_DD_IN_USE;
    } else if (!dd.dummy && e->dsn[0]) {
        if (!status) status = ZDS_DISP_NEW;
        int exists = zds_exists(e->dsn);
        if (status == ZDS_DISP_MOD && !exists) status = ZDS_DISP_NEW;
        if (status == ZDS_DISP_NEW) {
            if (exists) {
                rc = RC_DUPLICATE;
            } else {
                if (!a.blksize && a.recfm) zds_default_attr(&a);
                if (!a.dsorg[0]) strcpy(a.dsorg, "PS");
                if (!a.recfm) a.recfm = ZDS_RECFM_U;
                rc = zds_create(e->dsn, &a) ? RC_DUPLICATE : 0;
                e->delete_on_free = ndisp != 'c' && ndisp != 'k';
            }
        } else if (!exists) {
            rc = RC_NOT_CATALOGED;
        } else {
            e->delete_on_free = ndisp == 'd';
        }
    }
    e->disp = status ? status : ZDS_DISP_SHR;
    if (!rc && old >= 0) free_dd(old, 0);
    if (!rc && ndds == MAX_DDS) rc = RC_DD_IN_USE;
    if (!rc) dds[ndds++] = dd;
    pthread_mutex_unlock(&dd_lock);
    return rc;
}

static int bpx_free(tok *t, int n) {
    char ddname[9] = "";
    int delete = 0;
    for (int i = 1; i < n; i++) {
        if (is_key(t[i].key, "fi dd file ddname") && strlen(t[i].val) <= 8) {
            strcpy(ddname, t[i].val);
            upcase(ddname);
        } else if (!strcmp(t[i].key, "delete")) {
            delete = 1;
        } else if (!is_key(t[i].key, "msg keep catalog")) {
            return RC_KEY(i);
        }
    }
    pthread_mutex_lock(&dd_lock);
    int i = dd_index(ddname);
    if (i >= 0) free_dd(i, delete);
    pthread_mutex_unlock(&dd_lock);
    return i >= 0 ? 0 : RC_DD_NOT_FOUND;
}

static int bpx_concat(tok *t, int n) {
    char list[1100];
    int rc = 0, first = -1;
    for (int i = 1; i < n; i++)
        if (!is_key(t[i].key, "ddlist msg permconcat")) return RC_KEY(i);
    for (int i = 1; i < n; i++) {
        if (strcmp(t[i].key, "ddlist")) continue;
        snprintf(list, sizeof list, "%s", t[i].val);
        upcase(list);
        pthread_mutex_lock(&dd_lock);
        for (char *w = strtok(list, ", "); w && !rc; w = strtok(NULL, ", ")) {
            int j = dd_index(w);
            if (j < 0) {
                rc = RC_DD_NOT_FOUND;
            } else if (first < 0) {
                first = j;
            } else if (dds[first].n + dds[j].n > ZDS_MAX_CONCAT) {
                rc = RC_KEY(i);
            } else {
                memcpy(&dds[first].ent[dds[first].n], dds[j].ent, dds[j].n * sizeof(zds_ddent));
                dds[first].n += dds[j].n;
                dds[j] = dds[--ndds];
                if (first == ndds) first = j;
            }
        }
        pthread_mutex_unlock(&dd_lock);
    }
    return first < 0 && !rc ? RC_KEY(0) : rc;
}

int zds_bpxwdyn(const char *request) {
    tok t[64];
    int n = tokenize(request, t, 64);
    if (n <= 0) return RC_KEY(0);
    if (!strcmp(t[0].key, "alloc")) return bpx_alloc(t, n);
    if (!strcmp(t[0].key, "free")) return bpx_free(t, n);
    if (!strcmp(t[0].key, "concat")) return bpx_concat(t, n);
    return RC_KEY(0);
}

void zds_alloc_dummy(char *ddname) {
    pthread_mutex_lock(&dd_lock);
    sys_ddname(ddname);
    if (ndds < MAX_DDS) {
        memset(&dds[ndds], 0, sizeof dds[ndds]);
        strcpy(dds[ndds].ddname, ddname);
        dds[ndds].dummy = 1;
        dds[ndds].n = 1;
        dds[ndds++].ent[0].disp = ZDS_DISP_SHR;
    }
    pthread_mutex_unlock(&dd_lock);
}

/* ---- C runtime names ---- */

int zds_resolve(const char *name, zds_target *t) {
    char buf[128];
    memset(t, 0, sizeof *t);
    if (strncmp(name, "//", 2)) {
        t->kind = ZDS_KIND_HFS;
        snprintf(t->path, sizeof t->path, "%s", name);
        return 0;
    }
    name += 2;
    if (!strncasecmp(name, "DD:", 3)) {
        char ddname[16] = "", member[16] = "";
        name += 3;
        size_t k = strcspn(name, "(");
        if (k < 1 || k > 8) return ZDS_EBADNAME;
        memcpy(ddname, name, k);
        if (name[k]) {
            size_t m = strlen(name + k + 1);
            if (m < 2 || m > 9 || name[k + m] != ')') return ZDS_EBADNAME;
            memcpy(member, name + k + 1, m - 1);
            upcase(member);
            if (!zds_valid_member(member)) return ZDS_EBADNAME;
        }
        if (zds_dd_lookup(ddname, &t->dd)) return ZDS_ENOTFOUND;
        zds_ddent *e = &t->dd.ent[0];
        t->disp = e->disp;
        if (t->dd.dummy) {
            t->kind = ZDS_KIND_DUMMY;
        } else if (!e->dsn[0]) {
            t->kind = ZDS_KIND_HFS;
            strcpy(t->path, e->path);
        } else {
            t->kind = ZDS_KIND_DSN;
            strcpy(t->dsn, e->dsn);
            strcpy(t->member, member[0] ? member : e->member);
        }
        return 0;
    }
    t->kind = ZDS_KIND_DSN;
    if (name[0] == '\'') {
        snprintf(buf, sizeof buf, "%s", name);
    } else {
        snprintf(buf, sizeof buf, "%s.%s", zds_hlq(), name);
    }
    return split_dsn(buf, t->dsn, t->member) ? ZDS_EBADNAME : 0;
}

/* ---- records and blocks ---- */

void zds_recs_insert(zds_recs *r, size_t at, const unsigned char *data, size_t len) {
    if (r->n == r->cap) {
        r->cap = r->cap ? 2 * r->cap : 64;
        r->v = realloc(r->v, r->cap * sizeof *r->v);
    }
    memmove(&r->v[at + 1], &r->v[at], (r->n - at) * sizeof *r->v);
    r->v[at].data = malloc(len ? len : 1);
    if (len) memcpy(r->v[at].data, data, len);
    r->v[at].len = len;
    r->n++;
}

void zds_recs_add(zds_recs *r, const unsigned char *data, size_t len) {
    zds_recs_insert(r, r->n, data, len);
}

void zds_recs_remove(zds_recs *r, size_t at) {
    free(r->v[at].data);
    memmove(&r->v[at], &r->v[at + 1], (r->n - at - 1) * sizeof *r->v);
    r->n--;
}

void zds_recs_free(zds_recs *r) {
    for (size_t i = 0; i < r->n; i++) free(r->v[i].data);
    free(r->v);
    memset(r, 0, sizeof *r);
}

static unsigned be16(const unsigned char *p) { return (unsigned) p[0] << 8 | p[1]; }

static void put16(unsigned char *p, size_t v) {
    p[0] = (unsigned char) (v >> 8);
    p[1] = (unsigned char) v;
    p[2] = p[3] = 0;
}

static size_t block_max(const zds_attr *a) {
    size_t max = a->blksize > 0 ? (size_t) a->blksize : a->lrecl > 0 ? (size_t) a->lrecl : 32760;
    return max > 65535 ? 65535 : max;
}

size_t zds_get_block(FILE *f, const zds_attr *a, unsigned char *buf) {
    size_t max = block_max(a);
    if (ZDS_IS_F(a->recfm)) return fread(buf, 1, max, f);
    if (fread(buf, 1, 4, f) != 4) return 0;
    size_t len = be16(buf);
    if (ZDS_IS_U(a->recfm)) return fread(buf, 1, len, f);
    if (len < 4 || len > max) len = max; /* a wrong BDW: the block runs to BLKSIZE */
    return 4 + fread(buf + 4, 1, len - 4, f);
}

int zds_put_block(FILE *f, const zds_attr *a, const unsigned char *block, size_t len) {
    unsigned char count[4];
    put16(count, len);
    if (ZDS_IS_U(a->recfm) && fwrite(count, 1, 4, f) != 4) return errno;
    return fwrite(block, 1, len, f) == len ? 0 : errno;
}

int zds_read_blocks(const char *file, const zds_attr *a, zds_recs *blocks) {
    static __thread unsigned char buf[65536];
    FILE *f = fopen(file, "rb");
    if (!f) return errno;
    size_t len;
    while ((len = zds_get_block(f, a, buf)) > 0) zds_recs_add(blocks, buf, len);
    fclose(f);
    return 0;
}

int zds_write_blocks(const char *file, const zds_attr *a, const zds_recs *blocks) {
    FILE *f = fopen(file, "wb");
    if (!f) return errno;
    int rc = 0;
    for (size_t i = 0; i < blocks->n && !rc; i++)
        rc = zds_put_block(f, a, blocks->v[i].data, blocks->v[i].len);
    if (fclose(f) && !rc) rc = errno;
    return rc;
}

size_t zds_deblock(const zds_attr *a, const zds_recs *blocks, zds_recs *recs) {
    unsigned char *rec = NULL;
    size_t reclen = 0, lrecl = a->lrecl > 0 ? (size_t) a->lrecl : block_max(a);
    int spanning = 0, bad = 0;
    for (size_t b = 0; b < blocks->n && !bad; b++) {
        const unsigned char *p = blocks->v[b].data;
        size_t len = blocks->v[b].len;
        if (ZDS_IS_U(a->recfm)) {
            zds_recs_add(recs, p, len);
            continue;
        }
        if (ZDS_IS_F(a->recfm)) {
            for (size_t off = 0; off < len; off += lrecl)
                zds_recs_add(recs, p + off, len - off < lrecl ? len - off : lrecl);
            continue;
        }
        size_t bdw = be16(p);
        if (bdw < 4 || bdw > len) {
            bad = 1;
            break;
        }
        for (size_t off = 4; off < bdw && !bad; ) {
            size_t rdw = off + 4 <= bdw ? be16(p + off) : 0;
            if (rdw < 4 || off + rdw > bdw) {
                bad = 1;
                break;
            }
            int code = a->recfm & ZDS_RECFM_S ? p[off + 2] : 0;
            if (code > 3 || (code == 0 || code == 1) == spanning) {
                bad = 1;
                break;
            }
            if (code == 0 || code == 1) reclen = 0;
            rec = realloc(rec, reclen + rdw);
            memcpy(rec + reclen, p + off + 4, rdw - 4);
            reclen += rdw - 4;
            spanning = code == 1 || code == 3;
            if (!spanning) zds_recs_add(recs, rec, reclen);
            off += rdw;
        }
    }
    free(rec);
    return bad;
}

void zds_block(const zds_attr *a, const zds_recs *recs, zds_recs *blocks) {
    size_t max = block_max(a);
    unsigned char *blk = malloc(max + 65536 + 8);
    size_t len = 0;
    if (ZDS_IS_U(a->recfm)) {
        for (size_t i = 0; i < recs->n; i++) zds_recs_add(blocks, recs->v[i].data, recs->v[i].len);
    } else if (ZDS_IS_F(a->recfm)) {
        for (size_t i = 0; i < recs->n; i++) {
            if (len && (len + recs->v[i].len > max || !(a->recfm & ZDS_RECFM_B))) {
                zds_recs_add(blocks, blk, len);
                len = 0;
            }
            memcpy(blk + len, recs->v[i].data, recs->v[i].len);
            len += recs->v[i].len;
        }
    } else {
        int blocked = a->recfm & ZDS_RECFM_B, spanned = a->recfm & ZDS_RECFM_S;
        len = 4;
        for (size_t i = 0; i < recs->n; i++) {
            const unsigned char *d = recs->v[i].data;
            size_t left = recs->v[i].len, seg = 0;
            do {
                size_t room = max > len + 4 ? max - len - 4 : 0;
                if (len > 4 && (!blocked || (spanned ? room == 0 : left + 4 > max - len))) {
                    put16(blk, len);
                    zds_recs_add(blocks, blk, len);
                    len = 4;
                    room = max - 8;
                }
                size_t part = spanned && left > room ? room : left;
                put16(blk + len, part + 4);
                blk[len + 2] = (unsigned char) (!spanned ? 0 : part == left ? (seg ? 2 : 0) : (seg ? 3 : 1));
                memcpy(blk + len + 4, d, part);
                len += part + 4;
                d += part;
                left -= part;
                seg++;
            } while (left > 0);
        }
        if (len <= 4) len = 0;
        else put16(blk, len);
    }
    if (len) zds_recs_add(blocks, blk, len);
    free(blk);
}
