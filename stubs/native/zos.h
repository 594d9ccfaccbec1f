/*
 * Stand-in for z/OS (see stubs/README.md): what the native stand-in's files share.
 * Not z/OS code: the helpers that every area of libjzos.so uses.
 */
#ifndef ZOS_STANDIN_H
#define ZOS_STANDIN_H

#include <jni.h>
#include <stddef.h>

/* IBM-1047 to ISO-8859-1 and back, the same tables as Java's IBM-1047 charset. */
extern const unsigned char zos_e2a[256];
extern const unsigned char zos_a2e[256];

void zos_to_ebcdic(unsigned char *buf, size_t len);
void zos_to_ascii(unsigned char *buf, size_t len);

/* The system folder, $ZOS_ROOT, and a path in it made from a printf format. */
const char *zos_root(void);
char *zos_path(char *buf, size_t size, const char *fmt, ...);

/* Throws a Java exception of the given class (e.g. "com/ibm/jzos/RcException") made by a
   constructor of the given signature, e.g. "(Ljava/lang/String;I)V". */
void zos_throw(JNIEnv *env, const char *cls, const char *sig, ...);

/* Throws com.ibm.jzos.RcException(msg, rc). */
void zos_throw_rc(JNIEnv *env, const char *msg, int rc);

/* Throws com.ibm.jzos.ErrnoException(msg, errno, errno2). */
void zos_throw_errno(JNIEnv *env, const char *msg, int err, int err2);

#endif
