/*
 * Stand-in for z/OS (see stubs/README.md): SMF record writing (__smf_record), which appends each
 * record to $ZOS_ROOT/smf/records, and the native thread ids of Java threads, which are this
 * machine's thread ids. Not z/OS code.
 */
#include "dataset.h"
#include "zos.h"

#include <ctype.h>
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <sys/utsname.h>
#include <time.h>
#include <unistd.h>

#define JR_SMF_ERROR ((0x04 << 8) + 0x08)

/* Fills in what SMF puts in the standard header (time, date, system id) and appends the record,
   its first 4 bytes being its RDW, to $ZOS_ROOT/smf/records. */
JNIEXPORT void JNICALL Java_com_ibm_jzos_Smf121S1Writer_smfRecord(JNIEnv *env, jclass cls, jbyteArray record) {
    jsize len = (*env)->GetArrayLength(env, record);
    unsigned char *rec = malloc(len);
    (*env)->GetByteArrayRegion(env, record, 0, len, (jbyte *) rec);

    struct timeval tv;
    gettimeofday(&tv, NULL);
    struct tm tm;
    localtime_r(&tv.tv_sec, &tm);
    /* SMFxTME: hundredths of a second since midnight */
    unsigned int tme = (tm.tm_hour * 3600 + tm.tm_min * 60 + tm.tm_sec) * 100 + tv.tv_usec / 10000;
    rec[6] = tme >> 24; rec[7] = tme >> 16; rec[8] = tme >> 8; rec[9] = tme;
    /* SMFxDTE: packed 0cyydddF, c being 1 for the years 2000 to 2099 */
    int yy = tm.tm_year % 100, ddd = tm.tm_yday + 1;
    rec[10] = tm.tm_year / 100;
    rec[11] = (yy / 10) << 4 | yy % 10;
    rec[12] = (ddd / 100) << 4 | (ddd / 10) % 10;
    rec[13] = (ddd % 10) << 4 | 0x0F;
    /* SMFxSID: the system id, here the first 4 characters of this machine's name */
    struct utsname un;
    uname(&un);
    for (int i = 0; i < 4; i++) {
        rec[14 + i] = zos_a2e[i < (int) strlen(un.nodename) ? toupper((unsigned char) un.nodename[i]) : ' '];
    }

    char path[4096];
    mkdir(zos_path(path, sizeof path, "smf"), 0777);
    int fd = open(zos_path(path, sizeof path, "smf/records"), O_WRONLY | O_CREAT | O_APPEND, 0666);
    if (fd < 0 || write(fd, rec, len) != len) {
        zos_throw_errno(env, "__smf_record() failed", zds_errno(errno), JR_SMF_ERROR);
    }
    if (fd >= 0) close(fd);
    free(rec);
}

/* This machine gives no thread's id by its Java thread: the threads of the process are matched by
   name (/proc/self/task/<tid>/comm, which holds at most 15 bytes of the Java name). A thread with
   no such name (the main thread is "java") gets 0. */
JNIEXPORT jlongArray JNICALL Java_com_ibm_jzos_Smf121S1Writer_getNativeThreadIds(JNIEnv *env, jclass cls, jobjectArray threads) {
    int tasks = 0, size = 64;
    long *tids = malloc(size * sizeof(long));
    char (*comms)[16] = malloc(size * sizeof *comms);
    DIR *dir = opendir("/proc/self/task");
    struct dirent *entry;
    while (dir != NULL && (entry = readdir(dir)) != NULL) {
        char path[300];
        snprintf(path, sizeof path, "/proc/self/task/%s/comm", entry->d_name);
        FILE *f = fopen(path, "r");
        if (f == NULL) continue;
        if (tasks == size) {
            size *= 2;
            tids = realloc(tids, size * sizeof(long));
            comms = realloc(comms, size * sizeof *comms);
        }
        if (fgets(comms[tasks], sizeof comms[tasks], f) != NULL) {
            comms[tasks][strcspn(comms[tasks], "\n")] = 0;
            tids[tasks++] = atol(entry->d_name);
        }
        fclose(f);
    }
    if (dir != NULL) closedir(dir);

    jsize n = (*env)->GetArrayLength(env, threads);
    jlongArray result = (*env)->NewLongArray(env, n);
    jmethodID getName = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/management/ThreadInfo"),
            "getThreadName", "()Ljava/lang/String;");
    for (jsize i = 0; i < n; i++) {
        jobject info = (*env)->GetObjectArrayElement(env, threads, i);
        if (info == NULL) continue;
        jstring jname = (*env)->CallObjectMethod(env, info, getName);
        const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
        char comm[16];
        snprintf(comm, sizeof comm, "%s", name);
        for (int t = 0; t < tasks; t++) {
            if (strcmp(comms[t], comm) == 0) {
                jlong tid = tids[t];
                (*env)->SetLongArrayRegion(env, result, i, 1, &tid);
                break;
            }
        }
        (*env)->ReleaseStringUTFChars(env, jname, name);
        (*env)->DeleteLocalRef(env, jname);
        (*env)->DeleteLocalRef(env, info);
    }
    free(tids);
    free(comms);
    return result;
}
