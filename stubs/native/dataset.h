/*
 * Stand-in for z/OS (see stubs/README.md): the dataset layer that every area of libjzos.so shares.
 * It stands in for the catalog and the volumes (datasets are files under $ZOS_ROOT, their DCB
 * attributes in NAME.dcb), for dynamic allocation (BPXWDYN) and for the job step's DD table.
 * The code is in dataset.c.
 */
#ifndef ZOS_DATASET_H
#define ZOS_DATASET_H

#include <stdio.h>
#include <stddef.h>

/* DCB RECFM bits (U is F and V together). */
#define ZDS_RECFM_F 0x80
#define ZDS_RECFM_V 0x40
#define ZDS_RECFM_U 0xC0
#define ZDS_RECFM_B 0x10
#define ZDS_RECFM_S 0x08
#define ZDS_RECFM_A 0x04
#define ZDS_RECFM_M 0x02
#define ZDS_IS_U(r) (((r) & ZDS_RECFM_U) == ZDS_RECFM_U)
#define ZDS_IS_F(r) (((r) & ZDS_RECFM_U) == ZDS_RECFM_F)
#define ZDS_IS_V(r) (((r) & ZDS_RECFM_U) == ZDS_RECFM_V)

/* z/OS errno values the stand-in reports (the C runtime's EDCnnnnI message numbers). */
#define ZDS_EBADNAME 47    /* EDC5047I An invalid file name was specified */
#define ZDS_ENOTFOUND 49   /* EDC5049I The specified file name could not be located */
#define ZDS_EALLOC 61      /* EDC5061I An error occurred when attempting to define a file */
#define ZDS_EIOABEND 92    /* EDC5092I An I/O abend was trapped */
#define ZDS_EBADF 113
#define ZDS_EEXIST 117
#define ZDS_EINVAL 121
#define ZDS_ENOENT 129

/* __amrc __last_op values the stand-in sets. */
#define ZDS_OP_SVC99_ALLOC 50
#define ZDS_OP_SVC99_ALLOC_NEW 51

/* The z/OS errno for a Linux errno, and the C runtime's message for a z/OS errno. */
int zds_errno(int linux_errno);
const char *zds_errno_msg(int zos_errno, char *buf, size_t size);

/* The default high-level qualifier: this machine's user name in upper case. */
const char *zds_hlq(void);

/* Names: 1 when valid as z/OS takes them (upper case already). */
int zds_valid_dsn(const char *dsn);
int zds_valid_member(const char *member);

/* A dataset's attributes, the line `DSORG RECFM LRECL BLKSIZE VOLSER DEVTYPE` of NAME.dcb.
   blksize 0 means the dataset has no DCB attributes yet. */
typedef struct {
    char dsorg[3];     /* "PS" or "PO" */
    int recfm;         /* ZDS_RECFM_ bits */
    int lrecl;
    int blksize;
    char volser[7];
    char devtype[9];
} zds_attr;

/* The file of a dataset (member NULL or "") or of a PDS member. */
char *zds_file(char *buf, size_t size, const char *dsn, const char *member);
int zds_exists(const char *dsn);                          /* catalogued: 1 or 0 */
int zds_read_attr(const char *dsn, zds_attr *a);          /* 0, or -1 when not catalogued */
int zds_write_attr(const char *dsn, const zds_attr *a);   /* 0, or a Linux errno */
int zds_parse_recfm(const char *s);                       /* "FB", "f,b" -> bits; -1 if bad */
char *zds_recfm_string(int recfm, char *buf);             /* bits -> "FB" (buf of 8) */
void zds_default_attr(zds_attr *a);                       /* fills what a NEW dataset lacks */
int zds_create(const char *dsn, const zds_attr *a);       /* 0, or a Linux errno (EEXIST) */
int zds_delete(const char *dsn);                          /* 0, or a Linux errno */
int zds_rename(const char *from, const char *to);         /* 0, or a Linux errno */

/* The DD table of the process. A DD holds one dataset, path or DUMMY, or a concatenation. */
#define ZDS_MAX_CONCAT 16
enum { ZDS_DISP_NEW = 1, ZDS_DISP_OLD, ZDS_DISP_MOD, ZDS_DISP_SHR };
typedef struct {
    char dsn[45];      /* dataset, "" for a path */
    char member[9];
    char path[1024];   /* HFS path when dsn is "" */
    int disp;          /* ZDS_DISP_ status */
    int delete_on_free;
} zds_ddent;
typedef struct {
    char ddname[9];
    int dummy;
    int n;             /* entries: more than one is a concatenation */
    zds_ddent ent[ZDS_MAX_CONCAT];
} zds_dd;

/* Copies the DD from the table, or from the environment variable DD_<NAME>
   (a path, DUMMY, or a dataset name with an optional member). 0, or -1 when not allocated. */
int zds_dd_lookup(const char *ddname, zds_dd *dd);
/* Runs a BPXWDYN request (alloc, free, concat); returns BPXWDYN's return code. */
int zds_bpxwdyn(const char *request);
/* Allocates a DUMMY DD with a system-generated name (SYSnnnnn) copied to ddname[9]. */
void zds_alloc_dummy(char *ddname);

/* What a C runtime name (//'A.B(M)', //A.B, //DD:NAME(M), a path) designates. */
enum { ZDS_KIND_DSN = 1, ZDS_KIND_HFS, ZDS_KIND_DUMMY };
typedef struct {
    int kind;
    char dsn[45];
    char member[9];
    char path[1024];   /* HFS path */
    int disp;          /* the DD's status, 0 when not through a DD */
    zds_dd dd;         /* the DD when named //DD:NAME (dd.n 0 otherwise) */
} zds_target;
int zds_resolve(const char *name, zds_target *t);        /* 0, or a z/OS errno (47, 49) */

/* Blocks and records: growable lists of byte strings. */
typedef struct { unsigned char *data; size_t len; } zds_rec;
typedef struct { zds_rec *v; size_t n, cap; } zds_recs;
void zds_recs_add(zds_recs *r, const unsigned char *data, size_t len);
void zds_recs_insert(zds_recs *r, size_t at, const unsigned char *data, size_t len);
void zds_recs_remove(zds_recs *r, size_t at);
void zds_recs_free(zds_recs *r);

/* The block layout of a dataset's file: F and FB hold BLKSIZE-byte blocks (the last may be short),
   V, VB and VBS blocks begin with their BDW, and U blocks each follow a 4-byte count (the block's
   length in the first halfword). zds_get_block reads the next block into buf (of 65536 bytes)
   and returns its length, 0 at the end; zds_put_block appends one block. */
size_t zds_get_block(FILE *f, const zds_attr *a, unsigned char *buf);
int zds_put_block(FILE *f, const zds_attr *a, const unsigned char *block, size_t len);
int zds_read_blocks(const char *file, const zds_attr *a, zds_recs *blocks);   /* 0 or Linux errno */
int zds_write_blocks(const char *file, const zds_attr *a, const zds_recs *blocks);
/* Records from blocks: F/FB records of LRECL, V/VB records without their RDW, VBS records
   rebuilt from their segments, U one record a block. Returns 0, or 1 when a BDW, RDW or SDW
   is wrong (recs then holds the records before it). */
size_t zds_deblock(const zds_attr *a, const zds_recs *blocks, zds_recs *recs);
/* Blocks from records (F records already LRECL long) as BLKSIZE and RECFM say. */
void zds_block(const zds_attr *a, const zds_recs *recs, zds_recs *blocks);

/* Defined in pdsdir.c: the directory blocks of a PDS (256 bytes each, malloc'ed), returned when
   a PDS is opened without a member. */
unsigned char *zds_pds_directory(const char *dsn, size_t *len);

#endif
