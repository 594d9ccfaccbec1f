/*
 * Stand-in for z/OS (see stubs/README.md): the ISGENQ service (global resource serialization)
 * behind Enqueue's natives. The ENQ queue lives in this process: each obtain is a request queued
 * in arrival order on its resource (qname, rname, scope); a request is granted when no request
 * ahead of it conflicts (an exclusive one conflicts with all, a shared one with exclusive ones),
 * and its ENQ token names it. Declared for other areas in enqueue.h.
 */
#include "enqueue.h"
#include "zos.h"

#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

/* Enqueue's ISGENQ_ constants */
#define CONTROL_SHARED 1
#define CONTROL_EXCLUSIVE 2
#define RSN_NOTIMMEDIATELYAVAILABLE 0x40404
#define RSN_TASKOWNSEXCLUSIVE 0x40405
#define RSN_TASKOWNSSHARED 0x40406
#define RSN_OTHERSHAREDOWNERS 0x40409
#define RSN_BADSCOPE 0x8080f
#define RSN_BADENQTOKEN 0x80815
#define RSN_BADCONTROL 0x80826
#define TOKEN_LEN 32

typedef struct request {
    unsigned long long id;
    char qname[9];
    char rname[256];
    int scope, exclusive, granted;
    long long since_ms;
    struct request *next;
} request;

static request *queue;     /* every request, oldest first */
static unsigned long long next_id;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t changed = PTHREAD_COND_INITIALIZER;

static int same_resource(const request *a, const request *b) {
    return a->scope == b->scope && !strcmp(a->qname, b->qname) && !strcmp(a->rname, b->rname);
}

static int grantable(const request *r) {
    for (const request *p = queue; p && p != r; p = p->next)
        if (same_resource(p, r) && (r->exclusive || p->exclusive)) return 0;
    return 1;
}

static void unlink_request(request *r) {
    for (request **p = &queue; *p; p = &(*p)->next)
        if (*p == r) {
            *p = r->next;
            return;
        }
}

static request *find(unsigned long long id) {
    for (request *p = queue; p; p = p->next)
        if (p->id == id) return p;
    return NULL;
}

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static void throw_enq(JNIEnv *env, const char *request, int rsn) {
    char msg[200];
    snprintf(msg, sizeof msg, "ISGENQ REQUEST=%s failed: RC=%d RSN=0x%08X", request, rsn >> 16, rsn);
    zos_throw(env, "com/ibm/jzos/EnqueueException", "(Ljava/lang/String;I)V",
              (*env)->NewStringUTF(env, msg), (jint) rsn);
}

/* The request that the token bytes name, NULL if none. */
static request *token_request(JNIEnv *env, jbyteArray token) {
    unsigned char t[TOKEN_LEN];
    unsigned long long id = 0;
    if (token == NULL || (*env)->GetArrayLength(env, token) != TOKEN_LEN) return NULL;
    (*env)->GetByteArrayRegion(env, token, 0, TOKEN_LEN, (jbyte *) t);
    for (int i = 0; i < 8; i++) id = id << 8 | t[i];
    return find(id);
}

static jfieldID token_field(JNIEnv *env, jobject self) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "enqToken", "[B");
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_Enqueue_basicObtain(JNIEnv *env, jobject self, jstring jq, jstring jr,
        jint scope, jint control, jboolean wait, jboolean waitTypeECB, jboolean rnl, jboolean test) {
    if (scope < 1 || scope > 3) {
        throw_enq(env, "OBTAIN", RSN_BADSCOPE);
        return;
    }
    if (control != CONTROL_SHARED && control != CONTROL_EXCLUSIVE) {
        throw_enq(env, "OBTAIN", RSN_BADCONTROL);
        return;
    }
    jfieldID fid = token_field(env, self);
    jbyteArray held = (jbyteArray) (*env)->GetObjectField(env, self, fid);
    request *r = calloc(1, sizeof *r);
    const char *q = (*env)->GetStringUTFChars(env, jq, NULL);
    const char *n = (*env)->GetStringUTFChars(env, jr, NULL);
    snprintf(r->qname, sizeof r->qname, "%s", q);
    snprintf(r->rname, sizeof r->rname, "%s", n);
    (*env)->ReleaseStringUTFChars(env, jq, q);
    (*env)->ReleaseStringUTFChars(env, jr, n);
    r->scope = scope;
    r->exclusive = control == CONTROL_EXCLUSIVE;
    int rsn = 0;
    pthread_mutex_lock(&lock);
    request *mine = token_request(env, held);
    if (mine && same_resource(mine, r)) {
        rsn = mine->exclusive ? RSN_TASKOWNSEXCLUSIVE : RSN_TASKOWNSSHARED;
    } else {
        r->id = ++next_id;
        r->since_ms = now_ms();
        request **tail = &queue;
        while (*tail) tail = &(*tail)->next;
        *tail = r;
        if (test || !wait) {
            if (!grantable(r)) rsn = RSN_NOTIMMEDIATELYAVAILABLE;
        } else {
            while (!grantable(r)) pthread_cond_wait(&changed, &lock);
        }
        if (test || rsn) unlink_request(r);
        else r->granted = 1;
    }
    pthread_mutex_unlock(&lock);
    if (test || rsn) {
        free(r);
        if (rsn) throw_enq(env, test ? "OBTAIN,TEST=YES" : "OBTAIN", rsn);
        return;
    }
    unsigned char t[TOKEN_LEN] = {0};
    for (int i = 0; i < 8; i++) t[i] = (unsigned char) (r->id >> (56 - 8 * i));
    jbyteArray token = (*env)->NewByteArray(env, TOKEN_LEN);
    if (token == NULL) return;
    (*env)->SetByteArrayRegion(env, token, 0, TOKEN_LEN, (jbyte *) t);
    (*env)->SetObjectField(env, self, fid, token);
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_Enqueue_basicRelease(JNIEnv *env, jobject self, jbyteArray token) {
    pthread_mutex_lock(&lock);
    request *r = token_request(env, token);
    if (r) {
        unlink_request(r);
        free(r);
        pthread_cond_broadcast(&changed);
    }
    pthread_mutex_unlock(&lock);
    if (!r) throw_enq(env, "RELEASE", RSN_BADENQTOKEN);
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_Enqueue_basicChange(JNIEnv *env, jobject self, jbyteArray token) {
    int rsn = 0;
    pthread_mutex_lock(&lock);
    request *r = token_request(env, token);
    if (!r) {
        rsn = RSN_BADENQTOKEN;
    } else {
        for (request *p = queue; p; p = p->next)
            if (p != r && p->granted && same_resource(p, r)) rsn = RSN_OTHERSHAREDOWNERS;
        if (!rsn) r->exclusive = 1;
    }
    pthread_mutex_unlock(&lock);
    if (rsn) throw_enq(env, "CHANGE", rsn);
}

int zenq_resources(zenq_resource *out, int max, int contended_only) {
    int n = 0;
    pthread_mutex_lock(&lock);
    for (request *r = queue; r; r = r->next) {
        const request *p = queue;
        while (p != r && !same_resource(p, r)) p = p->next;
        if (p != r) continue;   /* counted with the first request on its resource */
        zenq_resource res = {.scope = r->scope};
        strcpy(res.qname, r->qname);
        strcpy(res.rname, r->rname);
        for (p = r; p; p = p->next) {
            if (!same_resource(p, r)) continue;
            if (p->granted) {
                res.owners++;
            } else {
                res.waiters++;
                if (!res.since_ms) res.since_ms = p->since_ms;
            }
        }
        if ((res.waiters || !contended_only) && n < max) out[n++] = res;
    }
    pthread_mutex_unlock(&lock);
    return n;
}
