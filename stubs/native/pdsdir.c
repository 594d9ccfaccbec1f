/*
 * Stand-in for z/OS (see stubs/README.md): the directory of a partitioned dataset, as BSAM reads
 * it when the C runtime opens a PDS without a member (zds_pds_directory, declared in dataset.h).
 * It is built from the member files of the dataset's folder: 256-byte blocks of entries sorted by
 * name, each with ISPF statistics made from the member's record count and file times, ended by
 * the X'FF' entry.
 */
#define _GNU_SOURCE
#include "dataset.h"
#include "zos.h"

#include <dirent.h>
#include <fcntl.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

#define BLOCK 256
#define ENTRY 42           /* name 8, TTR 3, C 1, ISPF statistics 30 */

/* Names in EBCDIC order, as the directory keeps them. */
static int by_name(const void *x, const void *y) {
    const unsigned char *a = *(unsigned char *const *) x, *b = *(unsigned char *const *) y;
    for (; *a && *a == *b; a++, b++) {}
    return zos_a2e[*a] - zos_a2e[*b];
}

static unsigned char packed(int n) { return (unsigned char) ((n / 10 % 10) << 4 | n % 10); }

/* A century byte, then packed YYDDDF. */
static void put_date(unsigned char *p, const struct tm *tm) {
    int day = tm->tm_yday + 1;
    p[0] = (unsigned char) (tm->tm_year / 100);
    p[1] = packed(tm->tm_year % 100);
    p[2] = (unsigned char) ((day / 100) << 4 | day / 10 % 10);
    p[3] = (unsigned char) ((day % 10) << 4 | 0x0F);
}

/* The 30 bytes of ISPF statistics of a member file: version 01.00, created at its birth time
   (its modification time where none is kept), changed at its modification time, as many lines
   as it has records, and the user id. */
static void statistics(unsigned char *u, const char *file, const zds_attr *a) {
    struct statx sx;
    struct tm created, changed;
    zds_recs blocks = {0}, recs = {0};
    if (statx(AT_FDCWD, file, 0, STATX_ALL, &sx)) memset(&sx, 0, sizeof sx);
    time_t mtime = sx.stx_mtime.tv_sec, btime = sx.stx_mask & STATX_BTIME ? sx.stx_btime.tv_sec : mtime;
    localtime_r(&btime, &created);
    localtime_r(&mtime, &changed);
    zds_read_blocks(file, a, &blocks);
    zds_deblock(a, &blocks, &recs);
    unsigned lines = recs.n > 65535 ? 65535 : (unsigned) recs.n;
    zds_recs_free(&blocks);
    zds_recs_free(&recs);
    u[0] = 1;
    u[3] = packed(changed.tm_sec);
    put_date(u + 4, &created);
    put_date(u + 8, &changed);
    u[12] = packed(changed.tm_hour);
    u[13] = packed(changed.tm_min);
    u[14] = u[16] = (unsigned char) (lines >> 8);
    u[15] = u[17] = (unsigned char) lines;
    memset(u + 20, ' ', 10);
    memcpy(u + 20, zds_hlq(), strlen(zds_hlq()) < 8 ? strlen(zds_hlq()) : 8);
    zos_to_ebcdic(u + 20, 10);
}

unsigned char *zds_pds_directory(const char *dsn, size_t *len) {
    char path[1200], file[1400];
    zds_attr a;
    char **names = NULL;
    size_t n = 0;
    *len = 0;
    if (zds_read_attr(dsn, &a)) return NULL;
    DIR *d = opendir(zds_file(path, sizeof path, dsn, NULL));
    for (struct dirent *e; d && (e = readdir(d));) {
        if (!zds_valid_member(e->d_name)) continue;
        names = realloc(names, (n + 1) * sizeof *names);
        names[n++] = strdup(e->d_name);
    }
    if (d) closedir(d);
    qsort(names, n, sizeof *names, by_name);
    unsigned char *dir = calloc(n / (BLOCK / ENTRY) + 2, BLOCK);
    size_t used = BLOCK;                     /* bytes used in the current block */
    for (size_t i = 0; i <= n; i++) {
        size_t size = i < n ? ENTRY : 12;
        if (used + size > BLOCK) {
            *len += BLOCK;
            used = 2;
        }
        unsigned char *blk = dir + *len - BLOCK, *p = blk + used;
        if (i < n) {
            memset(p, ' ', 8);
            memcpy(p, names[i], strlen(names[i]));
            zos_to_ebcdic(p, 8);
            p[9] = (unsigned char) (i + 1);  /* TTR: member i on track i + 1, record 1 */
            p[8] = (unsigned char) ((i + 1) >> 8);
            p[10] = 1;
            p[11] = 15;                      /* no alias, 15 halfwords of user data */
            statistics(p + 12, zds_file(file, sizeof file, dsn, names[i]), &a);
            free(names[i]);
        } else {
            memset(p, 0xFF, 8);              /* the end of the directory */
        }
        used += size;
        blk[0] = (unsigned char) (used >> 8);
        blk[1] = (unsigned char) used;
    }
    free(names);
    return dir;
}
