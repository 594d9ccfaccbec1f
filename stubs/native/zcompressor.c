/*
 * Stand-in for z/OS (see stubs/README.md): the CMPSC compression instruction behind
 * com.ibm.jzos.ZCompressor. Not real dictionary compression: the dictionaries are checked and kept,
 * and each source byte becomes one symbol of the dictionary's width (9 to 13 bits, high bit
 * first) in the compressed bit stream, so results are bit-exact and reversible.
 */
#include "zos.h"

#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>

typedef struct {
    int bits;
    jsize length;
    unsigned char dictionaries[];
} cmpsc_t;

JNIEXPORT jlong JNICALL Java_com_ibm_jzos_ZCompressor_basicInit(JNIEnv *env, jobject self,
        jbyteArray dictionaries, jint bits) {
    jsize len = (*env)->GetArrayLength(env, dictionaries);
    /* A compression dictionary and an expansion dictionary, each 2^bits entries of 8 bytes. */
    if (bits < 9 || bits > 13 || len != 2 * (8 << bits)) {
        char msg[128];
        snprintf(msg, sizeof msg, "Dictionaries of %d bytes do not fit %d-bit symbols", (int) len, (int) bits);
        zos_throw(env, "java/lang/IllegalArgumentException", "(Ljava/lang/String;)V",
                  (*env)->NewStringUTF(env, msg));
        return 0;
    }
    cmpsc_t *c = malloc(sizeof(cmpsc_t) + len);
    if (c == NULL) {
        zos_throw(env, "java/lang/OutOfMemoryError", "(Ljava/lang/String;)V",
                  (*env)->NewStringUTF(env, "CMPSC dictionaries"));
        return 0;
    }
    c->bits = bits;
    c->length = len;
    (*env)->GetByteArrayRegion(env, dictionaries, 0, len, (jbyte *) c->dictionaries);
    return (jlong) (intptr_t) c;
}

JNIEXPORT void JNICALL Java_com_ibm_jzos_ZCompressor_basicRelease(JNIEnv *env, jobject self,
        jlong handle) {
    free((cmpsc_t *) (intptr_t) handle);
}

/* Bit pos of buf, counting from the high bit of buf[0]. */
static int get_bit(const unsigned char *buf, long pos) {
    return (buf[pos >> 3] >> (7 - (pos & 7))) & 1;
}

static void put_bit(unsigned char *buf, long pos, int bit) {
    unsigned char mask = 0x80 >> (pos & 7);
    buf[pos >> 3] = bit ? buf[pos >> 3] | mask : buf[pos >> 3] & ~mask;
}

/*
 * Compresses or expands until the source ends or the target is full. extraBits is the bit offset
 * into output[outoff] (compress) or input[inoff] (expand). Returns the source bytes used in the
 * high word and the target bytes used * 8 + the extra bits (those past the last whole byte of
 * the compressed side) in the low word.
 */
JNIEXPORT jlong JNICALL Java_com_ibm_jzos_ZCompressor_invokeCMPSC(JNIEnv *env, jobject self,
        jlong handle, jboolean expand, jbyteArray output, jint outoff, jbyteArray input, jint inoff,
        jint inlen, jint extraBits) {
    cmpsc_t *c = (cmpsc_t *) (intptr_t) handle;
    jsize outlen = (*env)->GetArrayLength(env, output) - outoff;
    unsigned char *out = (*env)->GetPrimitiveArrayCritical(env, output, NULL);
    unsigned char *in = (*env)->GetPrimitiveArrayCritical(env, input, NULL);
    if (out == NULL || in == NULL) {
        if (out != NULL) (*env)->ReleasePrimitiveArrayCritical(env, output, out, JNI_ABORT);
        return 0;
    }
    long pos = extraBits;    /* bit position in the compressed stream */
    long bytes = 0;          /* bytes of the expanded side */
    if (!expand) {
        unsigned char *dst = out + outoff;
        while (bytes < inlen && pos + c->bits <= 8L * outlen) {
            unsigned int symbol = in[inoff + bytes++];
            for (int i = c->bits - 1; i >= 0; i--) put_bit(dst, pos++, (symbol >> i) & 1);
        }
        if ((pos & 7) && pos < 8L * outlen) dst[pos >> 3] &= 0xFF << (8 - (pos & 7));  /* rest of last byte */
    } else {
        const unsigned char *src = in + inoff;
        while (bytes < outlen && pos + c->bits <= 8L * inlen) {
            unsigned int symbol = 0;
            for (int i = 0; i < c->bits; i++) symbol = symbol << 1 | get_bit(src, pos++);
            out[outoff + bytes++] = (unsigned char) symbol;
        }
    }
    (*env)->ReleasePrimitiveArrayCritical(env, input, in, JNI_ABORT);
    (*env)->ReleasePrimitiveArrayCritical(env, output, out, 0);
    jlong source = expand ? pos >> 3 : bytes;
    jlong target = expand ? bytes : pos >> 3;
    return source << 32 | target << 3 | (pos & 7);
}
