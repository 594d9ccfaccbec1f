/**
 * Declares the ibm.jzos module, the modules it requires and its four exported packages.
 */
module ibm.jzos {
    requires ibm.os390.security;
    requires java.management;
    requires jdk.management;
    requires openj9.dataaccess;

    exports com.ibm.jzos;
    exports com.ibm.jzos.fields;
    exports com.ibm.jzos.fields.daa;
    exports com.ibm.jzos.wlm;
}
