/*
 * Calls the result parsers of two recharge pages directly on hand-written answer strings, without
 * attaching the fragments to an activity. The first test checks that the braced resultStatus value
 * is returned whatever its position in the answer. The second checks that an empty, status-less,
 * value-less or null answer yields null.
 */
package cn.zenrevik.ui.user.payxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How the recharge pages read Alipay's answer: only its resultStatus decides (9000 paid, 6002
 * network error, anything else not paid), wherever it stands in the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class AlipayResultTest {

    @Test
    public void theResultStatusIsTakenFromAnywhereInTheAnswer() {
        PayDetailFragment page = new PayDetailFragment();
        // The status comes first here, ahead of memo and result.
        assertEquals("4000", page.parsePayResult("resultStatus={4000};memo={未安装支付宝，订单支付失败};result={}"));
        // Here the status comes last, after a result with nested content.
        assertEquals("9000", page.parsePayResult("memo={};result={partner=1};resultStatus={9000}"));
        PayDetailSzfPayFragment cardPage = new PayDetailSzfPayFragment();
        assertEquals("6001", cardPage.parseResultStatus("result={};resultStatus={6001};memo={用户取消}"));
    }

    @Test
    public void anAnswerWithoutAStatusCountsAsNoAnswer() {
        PayDetailFragment page = new PayDetailFragment();
        assertNull(page.parsePayResult(""));
        assertNull(page.parsePayResult("memo={};result={}"));
        assertNull(page.parsePayResult("resultStatus="));
        // The card page's parser is given null and must return null without throwing.
        assertNull(new PayDetailSzfPayFragment().parseResultStatus(null));
    }
}
