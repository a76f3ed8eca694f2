/*
 * Tests the bound-card list opened from the cashier's account popup: loading bank logos,
 * cancelling and confirming an unbind on the debit and credit tabs, the server's refusal when a
 * second page unbinds a card the first already removed, and leaving. open works through the title
 * bar and the popup's overlay, then builds the page from the intent the cashier started. The first
 * page's unbinds show in the cashier's card list once that page is closed.
 */
package com.valvifen.qihoopay.page;

import static com.valvifen.qihoopay.page.PassWordPageTest.back;
import static com.valvifen.qihoopay.page.PassWordPageTest.tap;
import static com.valvifen.qihoopay.page.PassWordPageTest.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.valvifen.qihoopay.Await;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.Screen;
import com.valvifen.qihoopay.customview.CoverLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * My bank cards, from the cashier's account popup, on TK20240601NOPH0005 (a debit and a credit
 * card).
 */
@RunWith(RobolectricTestRunner.class)
public class MyBankCardPageTest {

    @Test
    public void unbindCardsAndGoBack() throws Exception {
        MainActivity cashier = Screen.open("TK20240601NOPH0005", "6bNxczEZt83SRmkfGNnKrCvbCpDFMib9", "com.example.host");
        // Closes the bound-card offer that opens over the cashier before the account button can be
        // reached.
        back(cashier);
        final MyBankCardPage page = open(cashier);
        assertTrue(Screen.texts(page).containsAll(Arrays.asList("Cards bound to sunqi",
                "Debit cards (1)", "Credit cards (1)", "中国银行", "Card ending in 1122")));
        // The logo is loaded asynchronously, so the test waits until the first row's image is set.
        final ImageView logo = (ImageView) ((ListView) page.firstTab).getChildAt(0).findViewById(R.id.bankItemLogo);
        Await.until(() -> logo.getDrawable() != null);

        tap(page, "中国银行");
        tap(page, "Keep the card");
        assertFalse(page.isOverlayShowing());
        tap(page, "中国银行");
        tap(page, "Unbind this card");
        Await.until(() -> Screen.texts(page).contains("Debit cards (0)"));
        tap(page, "Credit cards (1)");
        tap(page, "建设银行");
        tap(page, "Unbind this card");
        Await.until(() -> Screen.texts(page).contains("Credit cards (0)"));
        // unbindedIds joins the removed card ids with a bar, in the order they were unbound.
        assertEquals("BD50001|BD50002", page.unbindedIds);

        // A second page still lists the cards the cashier has not dropped yet: the server refuses.
        final MyBankCardPage stale = open(cashier);
        tap(stale, "中国银行");
        tap(stale, "Unbind this card");
        Await.until(() -> toasts().contains("银行卡不存在或已解绑"));
        assertTrue(Screen.texts(stale).contains("Debit cards (1)"));
        // The refused unbind leaves this page's id string empty and its debit list unchanged.
        assertEquals("", stale.unbindedIds);

        back(page);
        assertTrue(page.isFinishing());
        assertTrue(cashier.orderInfo.cardList.cards.isEmpty());
        assertFalse(Screen.texts(cashier).contains("Card ending in 1122"));
        tap(stale, "Back to payment");
        assertTrue(stale.isFinishing());
    }

    /** Taps the title bar's account button and the popup, and opens the page the cashier starts. */
    static MyBankCardPage open(MainActivity cashier) {
        ViewGroup bar = (ViewGroup) cashier.findViewById(R.id.titleBar);
        // The account button is the title bar's last child.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        ViewGroup root = (ViewGroup) cashier.findViewById(R.id.rootview);
        // Taps the first shown CoverLayout whose first child takes taps, which is the account
        // popup, and stops there.
        for (int i = 0; i < root.getChildCount(); i++) {
            View layer = root.getChildAt(i);
            if (layer instanceof CoverLayout && layer.isShown() && ((ViewGroup) layer).getChildAt(0).hasOnClickListeners()) {
                ((ViewGroup) layer).getChildAt(0).performClick();
                break;
            }
        }
        return Robolectric.buildActivity(MyBankCardPage.class, shadowOf(cashier).getNextStartedActivity()).setup().get();
    }
}
