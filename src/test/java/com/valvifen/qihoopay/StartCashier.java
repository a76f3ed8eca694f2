package com.valvifen.qihoopay;

import com.valvifen.qihoopay.page.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the payment server's stand-in, opens the cashier with
 * -Dtoken, -Dseckey and -Dpkg (default: an order the stand-in knows), prints what the screen shows
 * and writes it to target/cashier.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCashier {

    @Test
    public void start() throws Exception {
        MainActivity cashier = Screen.open(System.getProperty("token", Await.TOKEN),
                System.getProperty("seckey", Await.KEY), System.getProperty("pkg", "com.example.host"));
        for (String text : Screen.texts(cashier)) {
            System.out.println(text);
        }
        Screen.png(cashier, "target/cashier.png");
        System.out.println("[window written to target/cashier.png]");
    }
}
