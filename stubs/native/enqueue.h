/*
 * Stand-in for z/OS (see stubs/README.md): the ENQ table that ISGENQ keeps, held in this process
 * (enqueue.c). Other areas (WLM's contention query) list its resources here.
 */
#ifndef ZOS_ENQUEUE_H
#define ZOS_ENQUEUE_H

typedef struct {
    char qname[9];
    char rname[256];
    int scope;             /* ISGENQ_SCOPE_ value */
    int owners;            /* requests holding the resource */
    int waiters;           /* requests waiting for it */
    long long since_ms;    /* when the longest waiter began to wait, ms since 1970 (0: none) */
} zenq_resource;

/* Copies up to max resources of the table into out (only those with waiters when
   contended_only) and returns how many it copied. */
int zenq_resources(zenq_resource *out, int max, int contended_only);

#endif
