/*
 * Tests the WLM classes. A WorkloadManager connects and creates a ServerClassification, and
 * WorkUnits built from it join and leave enclaves on threads. Virtual server and contention data
 * are also queried. Errors surface as ErrnoException, with EINVAL for calls made in the wrong
 * state: a second join on one thread, a leave after delete, work after a disconnect, or use of a
 * classification after it was destroyed. The contention test makes two Enqueue objects on one
 * qname and resource contend, so QueryContention has one contention to report.
 */
package com.ibm.jzos.wlm;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.ibm.jzos.Enqueue;
import com.ibm.jzos.ErrnoException;

/** WLM classification, work units and queries against the stand-in (ENQ qname TOQ). */
class WlmTest {

    @Test
    void classifyAndRunWork() throws Exception {
        // The arguments are reported back as the subsystem type and name (see 607), and a
        // connected manager has a nonzero connection token.
        WorkloadManager wlm = new WorkloadManager("STC", "TOSERV");
        assertTrue(wlm.getConnToken() != 0);
        ServerClassification sc = wlm.createServerClassification();
        sc.setTransactionName("TOTRAN");
        sc.setPriority(5);
        sc.reset();
        sc.setTransactionClass("TOCLS");

        Thread[] ran = new Thread[1];
        WorkUnit wu = new WorkUnit(sc, new byte[8], "TOFUNC");
        // run executes on the calling thread and deletes the unit afterwards, so a later join
        // fails.
        wu.run(() -> ran[0] = Thread.currentThread());
        assertSame(Thread.currentThread(), ran[0]);
        assertTrue(wu.isDeleted());
        assertThrows(ErrnoException.class, wu::join);

        // a wrapped runnable runs on another thread, joined to its own enclave
        WorkUnit other = new WorkUnit(sc, "TOFUNC");
        // The wrapped Runnable joins the unit on the thread that runs it, and the unit is deleted
        // by the time that thread has finished.
        Thread t = new Thread(other.wrap(() -> ran[0] = Thread.currentThread()));
        t.start();
        t.join();
        assertSame(t, ran[0]);
        assertTrue(other.isDeleted());

        // one enclave at a time per thread; it is deleted only after leave
        WorkUnit a = new WorkUnit(sc, "TOFUNC");
        // While a is joined, another join on the same thread gets EINVAL and delete fails. Only
        // after leave can a be deleted, and a second leave gets EINVAL.
        a.join();
        // A WorkUnit built with no arguments still has a nonzero enclave token.
        WorkUnit cont = new WorkUnit();
        assertNotEquals(0, cont.getEnclaveToken());
        assertEquals(ErrnoException.EINVAL, assertThrows(ErrnoException.class, cont::join).getErrno());
        assertThrows(ErrnoException.class, a::delete);
        a.leave();
        a.delete();
        assertEquals(ErrnoException.EINVAL, assertThrows(ErrnoException.class, a::leave).getErrno());
        cont.delete();

        wlm.disconnect();
        // After disconnect, creating and joining a unit on the old classification gives EINVAL.
        assertEquals(ErrnoException.EINVAL,
                assertThrows(ErrnoException.class, () -> new WorkUnit(sc, "TOFUNC").join()).getErrno());
    }

    @Test
    void classificationFieldOfWrongType() throws Exception {
        WorkloadManager wlm = new WorkloadManager("STC", "TOSERV");
        ServerClassification sc = wlm.createServerClassification();
        // USERID takes only a string and PRIORITY only an int; the wrong setter throws.
        assertThrows(ErrnoException.class, () -> sc.setClassifyInt(ServerClassification._SERVER_CLASSIFY_USERID, 1));
        assertThrows(ErrnoException.class,
                () -> sc.setClassifyString(ServerClassification._SERVER_CLASSIFY_PRIORITY, "1"));
        wlm.destroyServerClassification(sc);
        assertEquals(ErrnoException.EINVAL, assertThrows(ErrnoException.class, () -> sc.setUserid("TOUSER")).getErrno());
        wlm.disconnect();
    }

    @Test
    void queryVirtualServer() throws Exception {
        QueryVirtualServerResult r = QueryVirtualServer.query();
        assertTrue(r.isCecValid() && r.isImageValid() && !r.isVmValid());
        assertEquals(QueryVirtualServerResult.CEC_CAPACITY_STATUS_NOMINAL, r.getCecCapacityStatus());
        // The expected LPAR name is the local host name up to its first dot, upper-cased and cut
        // to at most 8 characters.
        String host = InetAddress.getLocalHost().getHostName().split("\\.")[0].toUpperCase(Locale.ROOT);
        assertEquals(host.substring(0, Math.min(8, host.length())), r.getImageLparName());
        assertFalse(r.getCecMachineType().isEmpty());
        // Image capacity is positive and never more than the CEC capacity. The VM name is empty
        // because the VM data is not valid.
        assertTrue(r.getImageCapacity() > 0 && r.getImageCapacity() <= r.getCecCapacity());
        assertEquals("", r.getVmName());
    }

    @Test
    void queryContentionWhileTwoEnqueuesContend() throws Exception {
        WorkloadManager wlm = new WorkloadManager("JES", "TOJOB");
        // Both enqueues ask for exclusive system scope on the same qname and resource. The
        // waiter's obtain therefore blocks until the holder releases, and the latch records when
        // it returns.
        Enqueue holder = new Enqueue("TOQ", "RES");
        holder.setScope(Enqueue.ISGENQ_SCOPE_SYSTEM);
        holder.setControl(Enqueue.ISGENQ_CONTROL_EXCLUSIVE);
        holder.obtain();
        Enqueue waiter = new Enqueue("TOQ", "RES");
        waiter.setScope(Enqueue.ISGENQ_SCOPE_SYSTEM);
        waiter.setControl(Enqueue.ISGENQ_CONTROL_EXCLUSIVE);
        CountDownLatch got = new CountDownLatch(1);
        long before = System.currentTimeMillis();
        Thread t = new Thread(() -> {
            try {
                waiter.obtain();
                got.countDown();
            } catch (Exception e) {
                // the latch stays up
            }
        });
        t.start();

        QueryContentionResult r = QueryContention.query();
        // The waiter starts asynchronously, so the query is polled for up to 100 × 20 ms until the
        // contention shows up.
        for (int i = 0; i < 100 && r.getNumberOfContentions() == 0; i++) {
            Thread.sleep(20);
            r = QueryContention.query();
        }
        assertEquals(1, r.getNumberOfContentions());
        assertFalse(r.hasMoreContentions());
        ResourceContention c = r.getResourceContentions()[0];
        assertEquals(0x02, c.getContentionId() >>> 24);
        assertEquals(1, c.getCount());
        assertEquals("JES", c.getSubsystemType());
        assertEquals("TOJOB", c.getSubsystemName());
        // The start time must lie between the moment before the waiter started, less 1 ms of
        // slack, and now.
        assertTrue(c.getStartTimeInMillis() >= before - 1 && c.getStartTimeInMillis() <= System.currentTimeMillis());
        // At this point a query of type REQTYPE_CHRONIC_CONTENTIONS reports no contention.
        assertEquals(0, QueryContention.query(QueryContention.REQTYPE_CHRONIC_CONTENTIONS).getNumberOfContentions());

        holder.release();
        // Once the holder releases, the waiter's obtain must return within 5 seconds.
        assertTrue(got.await(5, TimeUnit.SECONDS));
        waiter.release();
        r = QueryContention.query(new byte[0]);
        assertEquals(0, r.getNumberOfContentions());
        // With no contention left, the result holds null rather than an empty array.
        assertNull(r.getResourceContentions());
        wlm.disconnect();
    }
}
