/*
 * Tests for the risk fields that a saved-card prepay carries. Each payment goes through the real
 * cashier: the test opens it, selects the bank card tab, taps pay, and reads the prepayOrder
 * request the cashier sent. The tests check the position, the IMEI, the IMSI of each SIM and the
 * client IP, what happens when no recent location fix exists, and the direct use of fetchLocation.
 * OperatorInterface is reset before and after each test, so SIM detection from one test never
 * carries over to the next.
 */
package com.valvifen.qihoopay.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.qihoo360.mobilesafe.telephonyInterface.OperatorInterface;
import com.valvifen.qihoopay.Await;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.Screen;
import com.valvifen.qihoopay.page.MainActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.payment.PaymentServer;

/**
 * The risk data a bank card payment sends: location, IMEI, IMSI of each SIM and IP.
 */
@RunWith(RobolectricTestRunner.class)
public class RiskInfoCollectorTest {
    private static final String PREPAY = "/securePay/prepayOrder";
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    /** A Leadcore dual-SIM phone: each slot answers its own IMSI. */
    public static class DualSimTelephonyManager extends TelephonyManager {
        /**
         * Returns a ready state for every slot and an IMSI ending in the slot number, so slots 0
         * and 1 give two different IMSIs.
         */
        public DualSimTelephonyManager(Context context) { super(context); }
        public int getSimStateMSMS(int cardId) { return SIM_STATE_READY; }
        public String getSubscriberIdMSMS(int cardId) { return "46000000000000" + cardId; }
    }

    @Before
    @After
    public void resetSims() {
        OperatorInterface.reset();
    }

    @Test
    public void knownLocationAndDeviceDataGoWithThePayment() throws Exception {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("350000000000001");
        shadowOf(phone).setSubscriberId("460001234567890");
        // A fix one minute old is recent enough, and it is sent as latitude|longitude.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(39.9, 116.4, 60 * 1000));

        Map<String, String> sent = payWithSavedCard();
        assertEquals("39.9|116.4", sent.get("position"));
        assertEquals("350000000000001", sent.get("imei"));
        assertEquals("460001234567890", sent.get("imsi"));
        String ip = sent.get("client_ip");
        // client_ip may be absent; if it is present it must be a dotted four-part address that is
        // not a loopback address.
        assertTrue(ip, ip == null || ip.matches("\\d+(\\.\\d+){3}") && !ip.startsWith("127."));
    }

    @Test
    public void unknownLocationIsLeftOutAfterTheWait() throws Exception {
        // This manager makes the collector report both SIMs, joined by a vertical bar in slot
        // order.
        shadowOf(app).setSystemService(Context.TELEPHONY_SERVICE, new DualSimTelephonyManager(app));
        // A fix older than 30 minutes does not count: the collector waits 10 s for a new one.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(39.9, 116.4, 31 * 60 * 1000));

        Map<String, String> sent = payWithSavedCard();
        assertFalse(sent.containsKey("position"));
        assertEquals("460000000000000|460000000000001", sent.get("imsi"));
        // After the wait, no location listener may be left registered.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void fixArrivingWhileWaitingIsUsed() throws Exception {
        final Location[] result = new Location[1];
        // This test sets no last known fix, so the callback has nothing yet and must wait for an
        // update.
        new RiskInfoCollector(app).fetchLocation((location, collector) -> result[0] = location);
        assertNull(result[0]);
        // The simulated fix reaches the collector's listener; the callback fires, and the listener
        // is then removed.
        shadowOf(locations).simulateLocation(location(31.2, 121.5, 0));
        Await.until(() -> result[0] != null);
        assertEquals(31.2, result[0].getLatitude(), 0);
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    private static Location location(double latitude, double longitude, long age) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis() - age);
        return location;
    }

    /** Pays order FULL0001 with its first saved card and returns what the pay request sent. */
    private static Map<String, String> payWithSavedCard() throws Exception {
        MainActivity cashier = Screen.open(Await.TOKEN, Await.KEY, "com.example.host");
        cashier.selectTab("BANKCARD");
        // The earlier request is kept so that the wait ends only when a different prepay request
        // is recorded.
        final Map<String, String> before = PaymentServer.lastRequest(PREPAY);
        cashier.findViewById(R.id.qihoopay_pay).performClick();
        Await.until(() -> !PaymentServer.lastRequest(PREPAY).equals(before));
        Map<String, String> sent = PaymentServer.lastRequest(PREPAY);
        // BD10001 confirms that the first saved card was the one paid with.
        assertEquals("BD10001", sent.get("bindid"));
        return sent;
    }
}
