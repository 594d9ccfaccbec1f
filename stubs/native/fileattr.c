/*
 * Stand-in for the z/OS UNIX services __chattr() and stat() (their z/OS attributes) behind
 * com.ibm.jzos.FileAttribute. See stubs/README.md, "### logstreams and z/OS file attributes".
 *
 * The z/OS attributes of file F are kept beside it in the text file F.zattr, one line:
 *   FLAGS AUDITOR USER FORMAT CCSID TEXT SECLABEL CTIME MARKSEC MARKNSEC
 * FLAGS holds 1 shared library, 2 no shareas, 4 APF authorized, 8 program controlled; SECLABEL
 * is "-" when there is none. CTIME is a change time set by chattr, reported while the file's real
 * change time is still MARKSEC.MARKNSEC; after that stat reports the real change time.
 */
#include "zos.h"
#include "dataset.h"

#include <errno.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>

struct zattr {
    int flags, auditor, user, format, ccsid, text;
    char seclabel[9];
    long long ctime, markSec, markNsec;
};

static void fa_throw(JNIEnv *env, const char *service, const char *path) {
    char msg[4200];
    int e = errno;
    snprintf(msg, sizeof msg, "%s(%s) EDC5%03dI %s.", service, path, zds_errno(e), strerror(e));
    zos_throw_errno(env, msg, zds_errno(e), 0);
}

static void fa_load(const char *apath, struct zattr *a) {
    FILE *f = fopen(apath, "r");
    memset(a, 0, sizeof *a);
    strcpy(a->seclabel, "-");
    if (f == NULL) return;
    if (fscanf(f, "%d %d %d %d %d %d %8s %lld %lld %lld", &a->flags, &a->auditor, &a->user, &a->format,
               &a->ccsid, &a->text, a->seclabel, &a->ctime, &a->markSec, &a->markNsec) != 10) {
        memset(a, 0, sizeof *a);
        strcpy(a->seclabel, "-");
    }
    fclose(f);
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_FileAttribute_chattr(JNIEnv *env, jclass cls, jstring jpath,
        jboolean setGeneralAttributes, jboolean setAuditorAuditInfo, jboolean setUserAuditInfo,
        jboolean setChangeTime, jboolean setChangeTimeTOD, jboolean setFileFormat, jboolean setFileTag,
        jboolean setSecurityLabel, jboolean setSharedLibrary, jboolean setNoShareas, jboolean setApfAuthorized,
        jboolean setProgControlled, jboolean sharedLibrary, jboolean noShareas, jboolean apfAuthorized,
        jboolean progControlled, jint auditorAuditInfo, jint userAuditInfo, jlong changeTime, jbyte fileFormat,
        jchar tagCharacterSetID, jboolean tagText, jstring jlabel) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    char apath[4200];
    struct zattr a;
    struct stat st;
    FILE *f;
    snprintf(apath, sizeof apath, "%s.zattr", path);
    fa_load(apath, &a);
    if (setGeneralAttributes) {
        jboolean set[4] = { setSharedLibrary, setNoShareas, setApfAuthorized, setProgControlled };
        jboolean value[4] = { sharedLibrary, noShareas, apfAuthorized, progControlled };
        for (int i = 0; i < 4; i++) {
            if (set[i]) a.flags = value[i] ? a.flags | 1 << i : a.flags & ~(1 << i);
        }
    }
    if (setAuditorAuditInfo) a.auditor = auditorAuditInfo;
    if (setUserAuditInfo) a.user = userAuditInfo;
    if (setFileFormat) a.format = (unsigned char) fileFormat;
    if (setFileTag) {
        a.ccsid = tagCharacterSetID;
        a.text = tagText;
    }
    if (setSecurityLabel) {
        const char *label = jlabel == NULL ? NULL : (*env)->GetStringUTFChars(env, jlabel, NULL);
        snprintf(a.seclabel, sizeof a.seclabel, "%s", label == NULL || *label == 0 ? "-" : label);
        if (label != NULL) (*env)->ReleaseStringUTFChars(env, jlabel, label);
    }
    /* Changing the attributes changes the file's real change time, as chattr does on z/OS. */
    if (stat(path, &st) != 0 || chmod(path, st.st_mode & 07777) != 0 || stat(path, &st) != 0) {
        fa_throw(env, "chattr", path);
    } else {
        if (setChangeTime && !setChangeTimeTOD) {
            a.ctime = changeTime;
            a.markSec = st.st_ctim.tv_sec;
            a.markNsec = st.st_ctim.tv_nsec;
        }
        if ((f = fopen(apath, "w")) == NULL) {
            fa_throw(env, "chattr", path);
        } else {
            fprintf(f, "%d %d %d %d %d %d %s %lld %lld %lld\n", a.flags, a.auditor, a.user, a.format,
                    a.ccsid, a.text, a.seclabel, a.ctime, a.markSec, a.markNsec);
            fclose(f);
        }
    }
    (*env)->ReleaseStringUTFChars(env, jpath, path);
}

JNIEXPORT jobject JNICALL Java_com_ibm_jzos_FileAttribute_stat(JNIEnv *env, jclass cls, jstring jpath) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    char apath[4200];
    struct zattr a;
    struct stat st;
    jobject result = NULL;
    snprintf(apath, sizeof apath, "%s.zattr", path);
    if (stat(path, &st) != 0) {
        fa_throw(env, "stat", path);
    } else {
        fa_load(apath, &a);
        long long ctime = a.markSec == st.st_ctim.tv_sec && a.markNsec == st.st_ctim.tv_nsec
                          ? a.ctime : st.st_ctim.tv_sec;
        jclass stat = (*env)->FindClass(env, "com/ibm/jzos/FileAttribute$Stat");
        jmethodID init = stat == NULL ? NULL
            : (*env)->GetMethodID(env, stat, "<init>", "(ZZZZIIJBCZLjava/lang/String;)V");
        if (init != NULL) {
            result = (*env)->NewObject(env, stat, init, (jboolean) (a.flags & 1), (jboolean) (a.flags >> 1 & 1),
                                       (jboolean) (a.flags >> 2 & 1), (jboolean) (a.flags >> 3 & 1),
                                       (jint) a.auditor, (jint) a.user, (jlong) ctime, (jbyte) a.format,
                                       (jchar) a.ccsid, (jboolean) a.text,
                                       strcmp(a.seclabel, "-") == 0 ? NULL : (*env)->NewStringUTF(env, a.seclabel));
        }
    }
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return result;
}
