/*
 * Stand-in for the z/OS UNIX spawn() and waitpid() services behind com.ibm.jzos.Spawn.
 * See stubs/README.md, "### DFSORT and Spawn".
 *
 * spawn starts the program with three pipes as its stdin, stdout and stderr and sets the three
 * FileDescriptors to the parent's ends. A program name without '/' is looked for beside
 * libjzos.so first (where the build puts the stand-in's host programs, such as dfsort), then on
 * PATH. waitPid returns the child's wait status (exit code in the second byte, signal in the low
 * byte).
 */
#define _GNU_SOURCE
#include "dataset.h"
#include "zos.h"

#include <dlfcn.h>
#include <errno.h>
#include <fcntl.h>
#include <libgen.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

/* A NULL-ended array of the strings of a Java String[] (NULL for a null array). */
static char **c_strings(JNIEnv *env, jobjectArray a, const char *first) {
    jsize n = a ? (*env)->GetArrayLength(env, a) : 0;
    if (!a && !first) return NULL;
    char **v = calloc(n + 2, sizeof *v);
    int k = 0;
    if (first) v[k++] = strdup(first);
    for (jsize i = 0; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, a, i);
        const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
        v[k++] = strdup(c ? c : "");
        if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    }
    return v;
}

static void free_strings(char **v) {
    for (char **p = v; p && *p; p++) free(*p);
    free(v);
}

static void set_fd(JNIEnv *env, jobject fdo, int fd) {
    jclass c = (*env)->GetObjectClass(env, fdo);
    (*env)->SetIntField(env, fdo, (*env)->GetFieldID(env, c, "fd", "I"), fd);
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_Spawn_spawn(JNIEnv *env, jobject self, jstring jpath,
        jobject in, jobject out, jobject err, jobjectArray jargs, jobjectArray jenv) {
    char msg[1400], prog[1200] = "";
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    if (!strchr(path, '/')) {
        Dl_info info;
        if (dladdr((void *) Java_com_ibm_jzos_Spawn_spawn, &info) && info.dli_fname) {
            char lib[1024];
            snprintf(lib, sizeof lib, "%s", info.dli_fname);
            snprintf(prog, sizeof prog, "%s/%s", dirname(lib), path);
            if (access(prog, X_OK)) prog[0] = 0;
        }
    }
    if (!prog[0]) snprintf(prog, sizeof prog, "%s", path);
    char **argv = c_strings(env, jargs, path), **envp = c_strings(env, jenv, NULL);
    (*env)->ReleaseStringUTFChars(env, jpath, path);

    /* p[0..2]: stdin, stdout, stderr; p[3]: reports a failed exec to the parent. */
    int p[4][2], e = 0, made = 0;
    while (made < 4 && !pipe2(p[made], O_CLOEXEC)) made++;
    if (made < 4) e = errno;
    pid_t pid = e ? -1 : fork();
    if (pid == 0) {
        dup2(p[0][0], 0);
        dup2(p[1][1], 1);
        dup2(p[2][1], 2);
        if (envp) execvpe(prog, argv, envp); else execvp(prog, argv);
        e = errno;
        if (write(p[3][1], &e, sizeof e) < 0) _exit(127);
        _exit(127);
    }
    if (pid < 0 && !e) e = errno;
    if (made == 4) {
        close(p[3][1]);
        if (pid > 0 && read(p[3][0], &e, sizeof e) == (ssize_t) sizeof e) waitpid(pid, NULL, 0);
        close(p[3][0]);
    }
    free_strings(argv);
    free_strings(envp);
    if (e) {
        for (int i = 0; i < made && i < 3; i++) {
            close(p[i][0]);
            close(p[i][1]);
        }
        int zerr = zds_errno(e);
        snprintf(msg, sizeof msg, "spawn(%s) EDC5%03dI %s.", prog, zerr, strerror(e));
        zos_throw_errno(env, msg, zerr, 0);
        return -1;
    }
    close(p[0][0]);
    close(p[1][1]);
    close(p[2][1]);
    set_fd(env, in, p[0][1]);
    set_fd(env, out, p[1][0]);
    set_fd(env, err, p[2][0]);
    return pid;
}

JNIEXPORT jint JNICALL Java_com_ibm_jzos_Spawn_waitPid(JNIEnv *env, jobject self, jint pid) {
    int status, r;
    while ((r = waitpid(pid, &status, 0)) < 0 && errno == EINTR)
        ;
    if (r < 0) {
        char msg[200];
        int zerr = zds_errno(errno);
        snprintf(msg, sizeof msg, "waitpid(%d) EDC5%03dI %s.", (int) pid, zerr, strerror(errno));
        zos_throw_rc(env, msg, zerr);
        return -1;
    }
    return status;
}
