/**
 * Stand-in for IBM's JDK module openj9.dataaccess (see stubs/README.md). The library requires
 * it and uses nothing from it yet.
 */
module openj9.dataaccess {
}
