/*
 * Checks PaymentBean's derived values: the amount is unit price times count, the amount is also
 * given in yuan with two decimals, and an empty goods id leaves "0" in place.
 */
package com.pelnolio.define.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentBeanTest {

    @Test
    public void amountsFollowUnitPriceAndCount() {
        PaymentBean bean = new PaymentBean();
        // 650 × 3 = 1950 in the base unit, which is 19.50 once divided by 100; the goods text is
        // that amount followed by the goods name.
        bean.setUnitPrice("650");
        bean.setCount(3);
        bean.setGoodsName("钻石");

        assertEquals("1950", bean.getAmount());
        assertEquals("19.50", bean.getAmountYuan());
        assertEquals("6.50", bean.getUnitPriceYuan());
        assertEquals("1950钻石", bean.getGoodsDesc());
    }

    @Test
    public void anEmptyGoodsIdKeepsTheDefault() {
        PaymentBean bean = new PaymentBean();
        bean.setGoodsId("");
        assertEquals("0", bean.getGoodsId());
        bean.setGoodsId("g42");
        assertEquals("g42", bean.getGoodsId());
    }
}
