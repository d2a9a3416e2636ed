package app.bih.in.nic.locationcapture;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import app.bih.in.nic.locationcapture.db.WebServiceHelper;
import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.util.Utiilties;
import standin.ServiceStandIn;

/**
 * Test support: the service stand-in on the sample data, reached through the JVM's proxy settings,
 * and a wait that runs the main looper while the app's background tasks finish.
 */
public final class StandIn {
    private static ServiceStandIn service;

    public static ServiceStandIn service() throws Exception {
        if (service == null) {
            service = ServiceStandIn.start(Path.of("stubs/service/sample-data.json"), 0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.port()));
        return service;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits for the AsyncTasks queued so far and runs their results. */
    public static void drain() throws InterruptedException {
        CountDownLatch l = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(l::countDown);
        await(() -> l.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs mobNo in through WebServiceHelper's OTP and login calls; returns the token issued. */
    public static String token(String mobNo) throws Exception {
        ServiceStandIn s = service();
        Encriptor e = new Encriptor();
        String ts = Utiilties.getTimeStamp();
        WebServiceHelper.GET_OTP(e.Encrypt(mobNo, ts), e.Encrypt("Y", ts), e.Encrypt("CAP12345", ts), ts);
        WebServiceHelper.CHECK_OTP(e.Encrypt(mobNo, ts), e.Encrypt(s.lastOtp, ts), e.Encrypt("0", ts), e.Encrypt("CAP12345", ts), ts);
        return WebServiceHelper.Login(e.Encrypt(mobNo, ts), e.Encrypt("CAP12345", ts), ts).get_TOKEN();
    }
}
