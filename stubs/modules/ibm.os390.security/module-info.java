/**
 * Stand-in for IBM's JDK module ibm.os390.security (see stubs/README.md). The library requires
 * it and uses nothing from it yet.
 */
module ibm.os390.security {
}
