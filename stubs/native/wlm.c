/*
 * Stand-in for z/OS (see stubs/README.md): the workload manager (WLM) services behind the natives
 * of com.ibm.jzos.wlm: ConnectWorkMgr and DisconnectServer, the server classification area
 * (__server_classify), CreateWorkUnit, ContinueWorkUnit, JoinWorkUnit, LeaveWorkUnit,
 * DeleteWorkUnit, QUERY VIRTUAL SERVER (filled from this machine) and QUERY CONTENTION (read from
 * the ENQ table, enqueue.h). Connections, classification areas and enclaves live in this process.
 * Not z/OS code.
 */
#include "enqueue.h"
#include "zos.h"

#include <ctype.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/utsname.h>
#include <time.h>
#include <unistd.h>

#define WLM_EINVAL 121
#define FIELDS 0x18            /* classification fields 1 to 0x17 */
#define FIELD_PRIORITY 0x10
#define FIELD_CONNTKN 0x11
#define TOD_1970_MS 2208988800000LL
#define QVS_LEN 88
#define CI_LEN 28              /* ZOSConstants.CI_RES_CONTENS_LEN */
#define CI_MAX 16              /* entries one query returns */
#define CHRONIC_MS 60000       /* contention this old is chronic */

typedef struct conn {
    unsigned int token;
    unsigned char subsys[12];  /* type (4) and name (8), EBCDIC, blank padded */
    struct conn *next;
} conn;

typedef struct cda {
    jlong handle;
    char *str[FIELDS];
    int num[FIELDS];
    struct cda *next;
} cda;

typedef struct enclave {
    jlong token;
    unsigned int conn;
    unsigned char arrival[8];  /* STCK */
    char function[9];
    int joined;                /* threads joined to it */
    struct enclave *next;
} enclave;

static conn *conns;            /* newest first */
static cda *cdas;
static enclave *enclaves;
static unsigned int next_conn;
static jlong next_handle;
static __thread jlong joined;  /* the enclave this thread is joined to, 0 if none */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void fail(JNIEnv *env, const char *service) {
    char msg[100];
    snprintf(msg, sizeof msg, "%s() failed: EDC5121I Invalid argument.", service);
    zos_throw_errno(env, msg, WLM_EINVAL, 0);
}

static void put32(unsigned char *p, unsigned int v) {
    for (int i = 0; i < 4; i++) p[i] = (unsigned char) (v >> (24 - 8 * i));
}

static void put64(unsigned char *p, unsigned long long v) {
    put32(p, (unsigned int) (v >> 32));
    put32(p + 4, (unsigned int) v);
}

/* text, cut or padded with blanks to len, in EBCDIC */
static void ebcdic(unsigned char *p, int len, const char *text) {
    int n = (int) strlen(text);
    for (int i = 0; i < len; i++) p[i] = zos_a2e[i < n ? (unsigned char) text[i] : ' '];
}

static void stck_now(unsigned char *p) {
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    unsigned long long us = ((unsigned long long) ts.tv_sec + TOD_1970_MS / 1000) * 1000000 + ts.tv_nsec / 1000;
    put64(p, us << 12);
}

static conn *find_conn(unsigned int token) {
    for (conn *c = conns; c; c = c->next)
        if (c->token == token) return c;
    return NULL;
}

static cda *find_cda(jlong handle) {
    for (cda *a = cdas; a; a = a->next)
        if (a->handle == handle) return a;
    return NULL;
}

static enclave *find_enclave(jlong token) {
    for (enclave *e = enclaves; e; e = e->next)
        if (e->token == token) return e;
    return NULL;
}

static jlong add_enclave(unsigned int connection, JNIEnv *env, jbyteArray arrival, jstring function) {
    enclave *e = calloc(1, sizeof *e);
    e->token = ++next_handle;
    e->conn = connection;
    if (arrival) (*env)->GetByteArrayRegion(env, arrival, 0, 8, (jbyte *) e->arrival);
    else stck_now(e->arrival);
    if (function) {
        const char *f = (*env)->GetStringUTFChars(env, function, NULL);
        snprintf(e->function, sizeof e->function, "%s", f);
        (*env)->ReleaseStringUTFChars(env, function, f);
    }
    e->next = enclaves;
    enclaves = e;
    return e->token;
}

/* ---- WorkloadManager ---- */

JNIEXPORT jint JNICALL Java_com_ibm_jzos_wlm_WorkloadManager_connectWorkManager(JNIEnv *env, jobject self,
        jstring type, jstring name) {
    conn *c = calloc(1, sizeof *c);
    const char *t = (*env)->GetStringUTFChars(env, type, NULL);
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    ebcdic(c->subsys, 4, t);
    ebcdic(c->subsys + 4, 8, n);
    (*env)->ReleaseStringUTFChars(env, type, t);
    (*env)->ReleaseStringUTFChars(env, name, n);
    pthread_mutex_lock(&lock);
    c->token = ++next_conn;
    c->next = conns;
    conns = c;
    pthread_mutex_unlock(&lock);
    return (jint) c->token;
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_wlm_WorkloadManager_disconnectServer(JNIEnv *env, jobject self, jint token) {
    conn *c = NULL;
    pthread_mutex_lock(&lock);
    for (conn **p = &conns; *p; p = &(*p)->next)
        if ((*p)->token == (unsigned int) token) {
            c = *p;
            *p = c->next;
            break;
        }
    pthread_mutex_unlock(&lock);
    if (c) free(c);
    else fail(env, "DisconnectServer");
}

/* ---- ServerClassification ---- */

JNIEXPORT jlong JNICALL Java_com_ibm_jzos_wlm_ServerClassification_classifyCreate(JNIEnv *env, jobject self) {
    cda *a = calloc(1, sizeof *a);
    pthread_mutex_lock(&lock);
    a->handle = ++next_handle;
    a->next = cdas;
    cdas = a;
    pthread_mutex_unlock(&lock);
    return a->handle;
}

static void clear(cda *a) {
    for (int i = 0; i < FIELDS; i++) {
        free(a->str[i]);
        a->str[i] = NULL;
        a->num[i] = 0;
    }
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_wlm_ServerClassification_classifyReset(JNIEnv *env, jobject self, jlong h) {
    pthread_mutex_lock(&lock);
    cda *a = find_cda(h);
    if (a) clear(a);
    pthread_mutex_unlock(&lock);
    if (!a) fail(env, "__server_classify_reset");
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_wlm_ServerClassification_classifyDestroy(JNIEnv *env, jobject self, jlong h) {
    cda *a = NULL;
    pthread_mutex_lock(&lock);
    for (cda **p = &cdas; *p; p = &(*p)->next)
        if ((*p)->handle == h) {
            a = *p;
            *p = a->next;
            break;
        }
    pthread_mutex_unlock(&lock);
    if (!a) {
        fail(env, "__server_classify_destroy");
        return;
    }
    clear(a);
    free(a);
}

static int int_field(int field) {
    return field == FIELD_PRIORITY || field == FIELD_CONNTKN;
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_wlm_ServerClassification_setClassifyString(JNIEnv *env, jobject self,
        jlong h, jint field, jstring value) {
    if (field < 1 || field >= FIELDS || int_field(field) || value == NULL) {
        fail(env, "__server_classify");
        return;
    }
    const char *v = (*env)->GetStringUTFChars(env, value, NULL);
    pthread_mutex_lock(&lock);
    cda *a = find_cda(h);
    if (a) {
        free(a->str[field]);
        a->str[field] = strdup(v);
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, value, v);
    if (!a) fail(env, "__server_classify");
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_wlm_ServerClassification_setClassifyInt(JNIEnv *env, jobject self,
        jlong h, jint field, jint value) {
    pthread_mutex_lock(&lock);
    cda *a = int_field(field) ? find_cda(h) : NULL;
    if (a) a->num[field] = value;
    pthread_mutex_unlock(&lock);
    if (!a) fail(env, "__server_classify");
}

/* ---- WorkUnit (enclaves) ---- */

/* The classification area h must hold the token of a live connection. */
JNIEXPORT jlong JNICALL Java_com_ibm_jzos_wlm_WorkUnit_createWorkUnit(JNIEnv *env, jobject self,
        jlong h, jbyteArray arrival, jstring function) {
    jlong token = 0;
    pthread_mutex_lock(&lock);
    cda *a = find_cda(h);
    if (a && find_conn((unsigned int) a->num[FIELD_CONNTKN])) {
        token = add_enclave((unsigned int) a->num[FIELD_CONNTKN], env, arrival, function);
    }
    pthread_mutex_unlock(&lock);
    if (!token) fail(env, "CreateWorkUnit");
    return token;
}

/* An enclave for work that continues the current thread's: of its enclave's connection, if any. */
JNIEXPORT jlong JNICALL Java_com_ibm_jzos_wlm_WorkUnit_continueWorkUnit(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    enclave *cur = find_enclave(joined);
    jlong token = add_enclave(cur ? cur->conn : 0, env, NULL, NULL);
    pthread_mutex_unlock(&lock);
    return token;
}

/* A thread is joined to one enclave at a time. */
JNIEXPORT void JNICALL Java_com_ibm_jzos_wlm_WorkUnit_joinWorkUnit(JNIEnv *env, jobject self, jlong token) {
    pthread_mutex_lock(&lock);
    enclave *e = joined ? NULL : find_enclave(token);
    if (e) {
        e->joined++;
        joined = token;
    }
    pthread_mutex_unlock(&lock);
    if (!e) fail(env, "JoinWorkUnit");
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_wlm_WorkUnit_leaveWorkUnit(JNIEnv *env, jobject self, jlong token) {
    pthread_mutex_lock(&lock);
    enclave *e = token && joined == token ? find_enclave(token) : NULL;
    if (e) {
        e->joined--;
        joined = 0;
    }
    pthread_mutex_unlock(&lock);
    if (!e) fail(env, "LeaveWorkUnit");
}

/* Only an enclave that no thread is joined to can be deleted. */
JNIEXPORT void JNICALL Java_com_ibm_jzos_wlm_WorkUnit_deleteWorkUnit(JNIEnv *env, jobject self, jlong token) {
    enclave *e = NULL;
    pthread_mutex_lock(&lock);
    for (enclave **p = &enclaves; *p; p = &(*p)->next)
        if ((*p)->token == token && !(*p)->joined) {
            e = *p;
            *p = e->next;
            break;
        }
    pthread_mutex_unlock(&lock);
    if (e) free(e);
    else fail(env, "DeleteWorkUnit");
}

/* ---- QUERY VIRTUAL SERVER ---- */

/* The area QueryVirtualServerResult maps: CEC and image (LPAR) fields valid, no z/VM. Machine type
   and model are this machine's CPU family and model as /proc/cpuinfo gives them (the machine name
   from uname if it gives no family); capacities are processors times BogoMIPS, in 0.01 MIPS (CEC:
   processors configured, image: online); the LPAR is this machine's host name, upper case. */
JNIEXPORT jobject JNICALL Java_com_ibm_jzos_wlm_QueryVirtualServer_query(JNIEnv *env, jclass cls) {
    char family[32] = "", model[32] = "", line[512];
    double mips = 0;
    FILE *f = fopen("/proc/cpuinfo", "r");
    while (f && fgets(line, sizeof line, f)) {
        char *val = strchr(line, ':');
        if (!val) continue;
        char *end = val;
        while (end > line && isspace((unsigned char) end[-1])) end--;
        *end = 0;
        val++;
        val += strspn(val, " \t");
        val[strcspn(val, "\n")] = 0;
        if (!strcmp(line, "cpu family") && !family[0]) snprintf(family, sizeof family, "%s", val);
        else if (!strcmp(line, "model") && !model[0]) snprintf(model, sizeof model, "%s", val);
        else if (!strcasecmp(line, "bogomips") && mips == 0) mips = atof(val);
    }
    if (f) fclose(f);
    struct utsname un;
    uname(&un);
    if (!family[0]) snprintf(family, sizeof family, "%s", un.machine);
    char host[9] = "";
    gethostname(line, sizeof line);
    for (int i = 0; i < 8 && line[i] && line[i] != '.'; i++) host[i] = (char) toupper((unsigned char) line[i]);
    unsigned long long per_cpu = (unsigned long long) (mips * 100);

    unsigned char q[QVS_LEN] = {0};
    put32(q, 1);                   /* version */
    put32(q + 4, 0xC0000000);      /* CEC and image valid */
    put32(q + 8, 1);               /* capacity status nominal */
    ebcdic(q + 12, 4, family);
    ebcdic(q + 16, 4, model);
    ebcdic(q + 20, 12, "");        /* sequence code, manufacturer, plant: none here */
    ebcdic(q + 32, 8, "");
    ebcdic(q + 40, 4, "");
    put64(q + 44, per_cpu * sysconf(_SC_NPROCESSORS_CONF));
    ebcdic(q + 52, 8, host);
    put32(q + 60, 1);              /* the one LPAR */
    put64(q + 64, per_cpu * sysconf(_SC_NPROCESSORS_ONLN));
    ebcdic(q + 72, 8, "");         /* no z/VM: name blank, capacity 0 */

    jbyteArray bytes = (*env)->NewByteArray(env, QVS_LEN);
    if (bytes == NULL) return NULL;
    (*env)->SetByteArrayRegion(env, bytes, 0, QVS_LEN, (jbyte *) q);
    jclass rc = (*env)->FindClass(env, "com/ibm/jzos/wlm/QueryVirtualServerResult");
    if (rc == NULL) return NULL;
    return (*env)->NewObject(env, rc, (*env)->GetMethodID(env, rc, "<init>", "([B)V"), bytes);
}

/* ---- QUERY CONTENTION ---- */

/* A resource's contention id: type ENQ (X'02') in the first byte, a hash of its names below. */
static unsigned int resource_id(const zenq_resource *r) {
    unsigned int h = 2166136261u;
    for (const char *p = r->qname; *p; p++) h = (h ^ (unsigned char) *p) * 16777619u;
    for (const char *p = r->rname; *p; p++) h = (h ^ (unsigned char) *p) * 16777619u;
    h = (h ^ (unsigned int) r->scope) * 16777619u;
    return 0x02000000 | (h & 0xFFFFFF);
}

/* The ENQ table's resources that requests wait for (all of them for REQTYPE_ALL and _ENQHOLDS, as
   holders and waiters are all in this address space; those waited for CHRONIC_MS or longer for
   _CHRONIC_CONTENTIONS), CI_MAX at most. The asid is not looked at: there is one address space. */
JNIEXPORT jobject JNICALL Java_com_ibm_jzos_wlm_QueryContention_queryContention(JNIEnv *env, jclass cls,
        jint type, jbyteArray asid) {
    if (type < 0 || type > 2) {
        zos_throw_rc(env, "QUERY CONTENTION: bad request type", 8);
        return NULL;
    }
    int max = 1024, count = 0, more = 0;
    zenq_resource *res = malloc(max * sizeof *res);
    int n = zenq_resources(res, max, 1);
    unsigned char subsys[12], ci[CI_MAX * CI_LEN];
    pthread_mutex_lock(&lock);
    if (conns) memcpy(subsys, conns->subsys, sizeof subsys);
    else ebcdic(subsys, sizeof subsys, "");
    pthread_mutex_unlock(&lock);
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    long long now = (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
    for (int i = 0; i < n; i++) {
        if (type == 2 && now - res[i].since_ms < CHRONIC_MS) continue;
        if (count == CI_MAX) {
            more = 1;
            break;
        }
        unsigned char *e = ci + count++ * CI_LEN;
        put64(e, (unsigned long long) (res[i].since_ms + TOD_1970_MS) * 1000 << 12);
        put32(e + 8, resource_id(&res[i]));
        put32(e + 12, (unsigned int) res[i].waiters);
        memcpy(e + 16, subsys, sizeof subsys);
    }
    free(res);
    jbyteArray bytes = (*env)->NewByteArray(env, count * CI_LEN);
    if (bytes == NULL) return NULL;
    (*env)->SetByteArrayRegion(env, bytes, 0, count * CI_LEN, (jbyte *) ci);
    jclass rc = (*env)->FindClass(env, "com/ibm/jzos/wlm/QueryContentionResult");
    if (rc == NULL) return NULL;
    return (*env)->NewObject(env, rc, (*env)->GetMethodID(env, rc, "<init>", "(IZ[B)V"),
                             (jint) count, (jboolean) more, bytes);
}
