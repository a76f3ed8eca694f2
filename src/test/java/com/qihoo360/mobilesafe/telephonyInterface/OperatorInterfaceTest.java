/*
 * Checks how the telephony layer picks a dual-SIM implementation for the device and how SMS leave
 * through it. setUp grants phone-state permission, marks the stock SIM ready and registers an SMS
 * binder. It also builds an SmsSender whose send-error callback bumps a counter, and resets
 * OperatorInterface. tearDown resets it again and removes the binder services the tests add. The
 * TelephonyManager subclasses add per-slot methods so detection can pick each platform.
 * managerPackage re-runs detection and reports the sub-package of the chosen implementation.
 */
package com.qihoo360.mobilesafe.telephonyInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.valvifen.qihoopay.risk.SimCardUtil;
import com.valvifen.qihoopay.risk.SmsCallback;
import com.valvifen.qihoopay.risk.SmsSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OperatorInterfaceTest {
	private Application app;
	private TelephonyManager telephonyManager;
	private int sendErrors;
	private SmsSender sender;

	/** An MTK "Gemini" build: only the SIM in slot 1 is ready. */
	public static class GeminiTelephonyManager extends TelephonyManager {
		public GeminiTelephonyManager(Context context) { super(context); }
		public void listenGemini(PhoneStateListener listener, int events, int simId) {}
		public String getDeviceIdGemini(int simId) { return "35000000000000" + simId; }
		/**
		 * Slot 1 is ready and every other slot is absent, so a send on slot 0 is expected to fail
		 * in dualSimSmsLeavesThroughTheChosenSlot.
		 */
		public int getSimStateGemini(int simId) { return simId == 1 ? SIM_STATE_READY : SIM_STATE_ABSENT; }
	}

	/** A Leadcore build with its per-card "MSMS" methods. */
	public static class MsmsTelephonyManager extends TelephonyManager {
		public MsmsTelephonyManager(Context context) { super(context); }
		public int getSimStateMSMS(int cardId) { return SIM_STATE_READY; }
	}

	/** An HTC dual-GSM build with its "Ext" methods. */
	public static class ExtTelephonyManager extends TelephonyManager {
		public ExtTelephonyManager(Context context) { super(context); }
		public boolean dualGSMPhoneEnable() { return true; }
		public String getDeviceIdExt(int slot) { return "35100000000000" + slot; }
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
		telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_READY);
		// SmsManager.divideMessage needs the platform's SMS service, which Robolectric lacks.
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			public IBinder asBinder() { return new Binder(); }
		});
		sender = new SmsSender(app, new SmsCallback() {
			public void onTimeout() {}
			// Only send errors are counted, and the tests compare the running total after each
			// send.
			public void onSendError() { sendErrors++; }
			public void onSendFailed() {}
			public void onDelivered() {}
		});
		// OperatorInterface keeps its chosen manager across init calls, so it is cleared to force
		// fresh detection in each test.
		OperatorInterface.reset();
	}

	@After
	public void tearDown() {
		OperatorInterface.reset();
		// Robolectric keeps added binder services across tests.
		Map<String, ?> services = ReflectionHelpers.getStaticField(ShadowServiceManager.class, "binderServices");
		services.keySet().removeAll(Arrays.asList("isms", "phone_msim", "phone2", "isms2"));
	}

	private String managerPackage() {
		// Reset first because init keeps an earlier choice. Each call therefore reflects the
		// current model, properties and services.
		OperatorInterface.reset();
		OperatorInterface.init(app);
		// Every platform checked through this helper must report two SIMs, so single-SIM results
		// fail here.
		assertTrue(SimCardUtil.getInstance(app).isDualSim());
		// Stripping the shared prefix leaves the sub-package, for example telephony_mtk.
		return OperatorInterface.getDefault(app).getClass().getPackage().getName()
				.replace("com.qihoo360.mobilesafe.", "");
	}

	private ShadowSmsManager sms() {
		return shadowOf(SmsManager.getDefault());
	}

	private static void addService(String name, Class<? extends IInterface> type) {
		// The proxy does nothing. These tests register the names so detection can see them, and
		// they make no calls through them.
		ShadowServiceManager.addBinderService(name, type, ReflectionHelpers.createNullProxy(type));
	}

	@Test
	public void defaultPhoneReportsOneSimAndItsImsi() {
		shadowOf(telephonyManager).setSubscriberId("460011234567890");
		OperatorInterface.init(app);
		DoubleTelephonyManagerInterface manager = OperatorInterface.getDefault(app);
		// A second init must not replace the manager from the first; assertSame checks that the
		// same instance comes back.
		OperatorInterface.init(app);
		assertSame(manager, OperatorInterface.getDefault(app));

		SimCardUtil sims = SimCardUtil.getInstance(app);
		assertFalse(sims.isDualSim());
		assertEquals("460011234567890", sims.getImsi(0));
		// On a single-SIM phone, slot 1 gives an empty string rather than null.
		assertEquals("", sims.getImsi(1));
	}

	@Test
	public void defaultPhoneSendsPaymentSmsSplitWhenLong() {
		OperatorInterface.init(app);
		sender.sendSms("10658000", "PAY 42", 0);
		assertEquals("10658000", sms().getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("PAY 42", sms().getLastSentTextMessageParams().getText());

		StringBuilder text = new StringBuilder();
		// 25 repeats of a 13-character chunk give 325 characters. At 153 characters per part of a
		// split GSM message, that is three parts, which must join back to the text.
		for (int i = 0; i < 25; i++) text.append("PAY 42 ORDER ");
		sender.sendSms("10658001", text.toString(), 0);
		ShadowSmsManager.TextMultipartParams multipart = sms().getLastSentMultipartTextMessageParams();
		assertEquals("10658001", multipart.getDestinationAddress());
		assertEquals(3, multipart.getParts().size());
		assertEquals(text.toString(), String.join("", multipart.getParts()));
		assertEquals(0, sendErrors);

		// Without a usable SIM nothing leaves and the payment hears of it.
		sms().clearLastSentTextMessageParams();
		shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		sender.sendSms("10658002", "PAY 43", 0);
		// Because of the clear above, null here means this message was not sent, not merely that
		// nothing replaced the previous one.
		assertNull(sms().getLastSentTextMessageParams());
		assertEquals(1, sendErrors);
	}

	@Test
	public void modelListsPickTheirPlatform() {
		// Each pair is a Build.MODEL and the sub-package its model list must choose. Different
		// models may map to the same package.
		String[][] rules = { { "SCH-I829", "telephony_samsung" }, { "GT-B9062", "telephony_samsung_gt" },
				{ "XT800", "telephony_xt800" }, { "XT882", "telephony_xt882" }, { "XT928", "telephony_xt928" },
				{ "NETPAL A8G3", "telephony_sp" }, { "HUAWEI S8520", "telephony_huaweis8520" },
				{ "S8600", "telephony_qrd_msm7x27a" }, { "Coolpad 7019", "telephony_qrd_msm7x27a" } };
		for (String[] rule : rules) {
			ShadowBuild.setModel(rule[0]);
			// The model is the assertion message, so a failure names its row.
			assertEquals(rule[0], rule[1], managerPackage());
		}
	}

	@Test
	public void detectorsPickTheirPlatform() {
		shadowOf(app).setSystemService(Context.TELEPHONY_SERVICE, new MsmsTelephonyManager(app));
		assertEquals("telephony_leadcore", managerPackage());

		shadowOf(app).setSystemService(Context.TELEPHONY_SERVICE, new GeminiTelephonyManager(app));
		// Overrides are not undone between steps, so the later steps still see this property.
		ShadowSystemProperties.override("ro.mediatek.gemini_support", "true");
		assertEquals("telephony_mtk", managerPackage());

		shadowOf(app).setSystemService(Context.TELEPHONY_SERVICE, new ExtTelephonyManager(app));
		ShadowSystemProperties.override("ro.product.manufacturer", "HTC");
		assertEquals("telephony_htc328", managerPackage());
		ShadowBuild.setModel("HTC T328t"); // this model's detector says unsupported
		OperatorInterface.reset();
		OperatorInterface.init(app);
		// With the detector refusing this model, the phone reports a single SIM.
		assertFalse(SimCardUtil.getInstance(app).isDualSim());

		// Restoring the stock manager drops the Ext methods, so the HTC choice no longer applies
		// and the added services decide.
		shadowOf(app).setSystemService(Context.TELEPHONY_SERVICE, telephonyManager);
		addService("phone2", ITelephony.class);
		addService("isms2", ISms.class);
		assertEquals("telephony_sumsang_note", managerPackage());

		// phone2 and isms2 stay registered while the model and phone_msim are added, so this step
		// checks that the new choice wins.
		ShadowBuild.setModel("MOT-XT788");
		addService("phone_msim", ITelephony.class);
		assertEquals("telephony_qrd", managerPackage());
	}

	@Test
	public void dualSimSmsLeavesThroughTheChosenSlot() {
		// MTK: the Gemini card of the chosen slot decides and sends.
		shadowOf(app).setSystemService(Context.TELEPHONY_SERVICE, new GeminiTelephonyManager(app));
		ShadowSystemProperties.override("ro.mediatek.gemini_support", "true");
		managerPackage();
		// Slot 0 is absent on the Gemini manager, so this send fails and counts one error.
		sender.sendSms("10658010", "PAY SLOT 0", 0);
		assertEquals(1, sendErrors);
		sender.sendSms("10658011", "PAY SLOT 1", 1);
		assertEquals("PAY SLOT 1", sms().getLastSentTextMessageParams().getText());

		// XT800: slot 1 is Motorola's secondary manager, absent until the ROM registers "phone2".
		shadowOf(app).setSystemService(Context.TELEPHONY_SERVICE, telephonyManager);
		ShadowBuild.setModel("XT800");
		managerPackage();
		// Until phone2 is set as a system service, the slot-1 send fails, raising the count to 2.
		sender.sendSms("10658020", "PAY XT 1", 1);
		assertEquals(2, sendErrors);
		shadowOf(app).setSystemService("phone2",
				new com.motorola.telephony.SecondaryTelephonyManager(telephonyManager));
		sender.sendSms("10658021", "PAY XT 1", 1);
		assertEquals("10658021", sms().getLastSentTextMessageParams().getDestinationAddress());
		// The count staying at 2 shows that the second slot-1 send succeeded.
		assertEquals(2, sendErrors);
	}
}
