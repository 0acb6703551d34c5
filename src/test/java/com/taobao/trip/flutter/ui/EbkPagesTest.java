package com.taobao.trip.flutter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.taobao.trip.common.api.UserTrackUtils;

import java.util.Arrays;
import java.util.Collection;

import mivevan.android.tracker.page.TrackParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The manifest's pages of this package, each started by an intent naming its class in the launched app: it comes
 * up shown, tells the Flutter route it stands for as its page name, and reports its class to mtop on resume.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class EbkPagesTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> rows() {
        return Arrays.asList(new Object[][]{
                {AutoOrderActivity.class, "flutter_auto_order"}, {AutoOrderRoomActivity.class, "flutter_auto_order_room"},
                {BaseSettingActivity.class, "flutter_base_setting"}, {CalendarSelectActivity.class, "flutter_calendar_select"},
                {CashierDetailActitity.class, "flutter_cashier_detail"}, {CashierDetailActivity.class, "flutter_cashier_detail"},
                {ChangeImageStyleActivity.class, "flutter_change_image_style"}, {CommentManageActivity.class, "flutter_comment_manage"},
                {CompeteHotelListActivity.class, "flutter_compete_hotel_list"}, {ContactManageActivity.class, "flutter_contact_manage"},
                {DailyReportActitity.class, "flutter_daily_report"}, {DailyReportActivity.class, "flutter_daily_report"},
                {EbkAboutOurActivity.class, "flutter_about_our"}, {EmailReceiversActivity.class, "flutter_email_receivers"},
                {FinancialActitity.class, "flutter_financial"}, {FinancialActivity.class, "flutter_financial"},
                {FinancialDetailActitity.class, "flutter_financial_detail"}, {FinancialDetailActivity.class, "flutter_financial_detail"},
                {FinancialSearchActitity.class, "flutter_financial_search"}, {FinancialSearchActivity.class, "flutter_financial_search"},
                {FirstImageEditActivity.class, "flutter_first_image_edit"}, {FirstImageSelectActivity.class, "flutter_first_image_select"},
                {HotelBedEditActivity.class, "flutter_bed_edit"}, {HotelBrandSelectActivity.class, "flutter_hotel_brand_select"},
                {HotelFacilitySelectActivity.class, "flutter_hotel_facility_select"}, {HotelInfoActivity.class, "flutter_hotel_info"},
                {HotelInfoAuditActivity.class, "flutter_hotel_info_audit"}, {HotelInfoUpdateActivity.class, "flutter_hotel_info_update"},
                {HotelMciDetailActitity.class, "flutter_hotel_mci_detail"}, {HotelMciDetailActivity.class, "flutter_hotel_mci_detail"},
                {HotelRoomEditActivity.class, "flutter_hotel_room_edit"}, {HotelSearchActitity.class, "flutter_hotel_search"},
                {HotelSearchActivity.class, "flutter_hotel_search"}, {HotelStateManageActivity.class, "flutter_hotel_state_manage"},
                {ImageAuditActivity.class, "flutter_image_audit"}, {ImageAuditDetailActivity.class, "flutter_image_audit_detail"},
                {ImageChangeListActitity.class, "flutter_image_change_list"}, {ImageChangeListActivity.class, "flutter_image_change_list"},
                {ImageClassListActivity.class, "flutter_image_class_list"}, {ImageIndexActitity.class, "flutter_image_index"},
                {ImageIndexActivity.class, "flutter_image_index"}, {ImageTypeSelectActitity.class, "flutter_image_type_select"},
                {ImageTypeSelectActivity.class, "flutter_image_type_select"}, {InvoiceInfomationActitity.class, "flutter_invoice_information"},
                {InvoiceInformationActivity.class, "flutter_invoice_information"}, {LaterpayInfomationActitity.class, "flutter_laterpay_settle"},
                {LaterpayInformationActivity.class, "flutter_laterpay_settle"}, {MsgReceiversActivity.class, "flutter_msg_receivers"},
                {NearbyHotelRankingActitity.class, "flutter_nearby_hotel_ranking"}, {NearbyHotelRankingActivity.class, "flutter_nearby_hotel_ranking"},
                {OrderDetailActitity.class, "flutter_order_detail"}, {OrderDetailActivity.class, "flutter_order_detail"},
                {OrderListActitity.class, "flutter_order_list"}, {OrderListActivity.class, "flutter_order_list"},
                {OrderRefundActitity.class, "flutter_order_refund"}, {OrderRefundActivity.class, "flutter_order_refund"},
                {OrderRejectActitity.class, "flutter_reject_order"}, {OrderRejectActivity.class, "flutter_reject_order"},
                {OrderRemindActivity.class, "flutter_order_remind"}, {OrderSearchActitity.class, "flutter_search"},
                {OrderSearchActivity.class, "flutter_search"}, {PenaltyDetailActivity.class, "flutter_penalty_detail"},
                {PhoneReceiversActivity.class, "flutter_phone_receivers"}, {SafeSettingActivity.class, "flutter_safe_setting"},
                {ScoreDetailActitity.class, "flutter_score_detail"}, {ScoreDetailActivity.class, "flutter_score_detail"},
                {ShowImageActitity.class, "flutter_show_image"}, {ShowImageActivity.class, "flutter_show_image"},
                {SubMsgListActivity.class, "flutter_sub_msg_list"}, {TaxFeeListActivity.class, "flutter_tax_fee_list"},
                {UploadVoucherActivity.class, "flutter_upload_voucher"},
        });
    }

    private final Class<? extends Activity> page;
    private final String route;

    public EbkPagesTest(Class<? extends Activity> page, String route) {
        this.page = page;
        this.route = route;
    }

    @Test
    public void startedByIntentItComesUpOnItsRoute() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("orderId", "7");
        ActivityController<? extends Activity> started = Robolectric.buildActivity(page, intent).setup();
        Activity shown = started.get();
        assertTrue(started.get().getWindow().getDecorView().isShown());
        assertEquals(route, ((TrackParams) shown).getPageName());
        assertEquals(page.getName(), UserTrackUtils.getPageNameForTrack());
        assertEquals("7", ((BaseEbkActivity) shown).getPageParams().getString("orderId"));
        started.pause().stop().destroy();
    }
}
