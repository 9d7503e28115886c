/*
 * Robolectric tests of the online application flow: from the hall web page, through the matter
 * detail and the applicant check, to the material upload screen, its submit and the receipt
 * dialog. setUp logs in through Gov and marks external storage mounted before any screen starts.
 * The full path runs on the "apply" backend. Other tests switch to "apply-refused", "guide" or
 * "apply-nodata" to reach the refusal and empty-list branches. Helpers tap a row's popup buttons,
 * count upload requests, read a row's file list, write picture files and decode the receipt QR, so
 * each test reads as a sequence of user steps.
 */
package com.caldanor.linyi.govservice;

import static com.caldanor.linyi.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import backend.BackendServer;
import com.alibaba.fastjson.*;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.view.QRDialog;
import com.caldanor.linyi.main.common.*;
import com.caldanor.linyi.main.government.whactivity.*;
import com.google.zxing.*;
import com.google.zxing.common.*;
import com.google.zxing.qrcode.*;
import java.io.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Apply online for a matter: applicant, materials by file and camera, submit, receipt QR. */
@RunWith(RobolectricTestRunner.class)
public class ApplyOnlineTest {
    /**
     * Backend paths for the material list, for each file upload and for the final submit; tests
     * read the latest request to each through server.last.
     */
    private static final String PERMISSION = "/lys/c/api.inlcity/getPermission";
    private static final String UPLOAD = "/lys/c/api.inlcity/uploadify";
    private static final String SUBMIT = "/lys/c/api.inlcity/submitSP";
    private BackendServer server;

    @Before
    public void setUp() {
        server = backend("apply");
        Gov.logIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void applyFromHallWithFileAndPhotoSubmitsAndShowsReceiptQr() throws Exception {
        // The launcher leads to MainActivity, and the consult tile on home opens the hall web
        // page.
        MainActivity main = next(start(launcherIntent()));
        main.findViewById(R.id.home_consult).performClick();
        WHhallh5Activity hall = next(main);
        WebView page = hall.findViewById(R.id.webview_shedule);
        Gov.pageLoaded(page);
        // After the page loads, it sends a matters message through ICYbridge; code F8, id I8 and
        // the name are carried on to the detail, check and upload screens.
        Gov.js(page, "ICYbridge", "bridgeToNative", "{\"type\":\"matters\",\"data\":{\"title\":\"出生登记\",\"code\":\"F8\","
                + "\"id\":\"I8\",\"name\":\"出生登记\",\"collection\":\"0\"}}");
        InvestmentDetailActivity detail = next(hall);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom).getVisibility());
        detail.findViewById(R.id.tv_invetmentdetail_online).performClick();
        OnLineCheckActivity check = next(detail);
        assertEquals("出生登记", Gov.text(check, R.id.things_name));
        // Commit with the default applicant fields passes every check and opens the upload screen.
        check.findViewById(R.id.bt_commit).performClick();

        OnlineUploadActivity upload = next(check);
        ListView rows = upload.findViewById(R.id.lv_accessory);
        // The material list request carries itemCode F8 and gives two rows; the token it sends
        // differs from Gov.TOKEN.
        idleUntil(() -> rows.getAdapter().getCount() == 2);
        assertEquals("F8", server.last(PERMISSION).form.get("itemCode"));
        assertNotEquals(Gov.TOKEN, server.last(PERMISSION).form.get("access_token"));

        // Row 0's pick button sends a GET_CONTENT intent; returning the Uri of a real PNG file
        // triggers the first upload.
        Intent pick = choose(upload, rows, 0, R.id.btn_pick_photo);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File leaf = write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "leaf.png"));
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(leaf)));
        // The attachment field is a JSON array; its first entry names leaf with type png, and its
        // content read back as bytes has the file's length.
        JSONObject sent = uploaded(1);
        assertEquals("leaf png", sent.getString("fileName") + " " + sent.getString("fileType"));
        assertEquals(leaf.length(), sent.getBytes("fileContent").length);

        mediaProvider();
        // The camera intent names its output file in EXTRA_OUTPUT; the test writes a JPEG there,
        // and the result has no data intent, so the screen must read back the path it chose.
        Intent camera = choose(upload, rows, 1, R.id.btn_take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        sent = uploaded(2);
        assertEquals(shot.getName(), sent.getString("fullName"));
        // The camera upload's type carries a dot (".jpg"), unlike the "png" of the picked file.
        assertEquals(".jpg", sent.getString("fileType"));
        // Each row ends up listing one file, and the upload answer's toast is shown.
        idleUntil(() -> filesListed(rows, 1) == 1 && filesListed(rows, 0) == 1);
        assertEquals("提交成功", Gov.toast());

        // tv_write_evaluate acts as the submit button on this screen.
        upload.findViewById(R.id.tv_write_evaluate).performClick();
        idleUntil(() -> server.last(SUBMIT) != null);
        assertTrue(server.last(SUBMIT).secure);
        JSONObject data = JSON.parseObject(server.last(SUBMIT).form.get("data"));
        // The data field is JSON; card number, name, phone and formId FM1 are joined with spaces
        // so one assertion covers all four.
        assertEquals(Gov.CARD + " 张三 " + Gov.PHONE + " FM1", data.getString("zjhm") + " " + data.getString("sqrxm")
                + " " + data.getString("lxrphone") + " " + data.getString("formId"));
        // Materials follow row order, and the second one carries the FILE_PATH /up/a1.png.
        JSONArray materials = data.getJSONArray("metail");
        assertEquals("身份证", materials.getJSONObject(0).getString("DOCUMENT_NAME"));
        assertEquals("户口簿", materials.getJSONObject(1).getString("DOCUMENT_NAME"));
        assertEquals("/up/a1.png", materials.getJSONObject(1).getString("FILE_PATH"));

        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof QRDialog);
        Dialog receipt = ShadowDialog.getLatestDialog();
        // The receipt shows serial R8 and password pw8.
        assertEquals("流水号：R8\n密码：pw8\n请保存二维码或者流水号与密码", Gov.text(receipt.getWindow().getDecorView(), R.id.messageTv));
        Bitmap qr = ((BitmapDrawable) ((ImageView) receipt.findViewById(R.id.dialog_image)).getDrawable()).getBitmap();
        // The QR decodes to the event detail address holding the same pair, receiveNum=R8 and
        // pwd=pw8.
        assertEquals("https://gov-service.example/lys/mobile/eventSchedule/eventDetail?receiveNum=R8&pwd=pw8", decode(qr));
        // Confirming the receipt returns to MainActivity.
        receipt.findViewById(R.id.positive).performClick();
        assertTrue(next(upload) instanceof MainActivity);
    }

    @Test
    public void applicantChecksStopTheFormBeforeUpload() throws Exception {
        OnLineCheckActivity check = start(Gov.intent(OnLineCheckActivity.class)
                .putExtra("item_id", "I8").putExtra("item_code", "F8").putExtra("item_name", "出生登记"));
        ((RadioButton) check.findViewById(R.id.rb_online_no)).setChecked(true);
        // Choosing rb_online_no shows the bottom section with the other applicant's fields.
        assertEquals(View.VISIBLE, check.findViewById(R.id.ll_onlinecheck_bottom).getVisibility());
        // Each call fills one more field and expects the next failing check's message, so the
        // sequence fixes the order of the checks; 110105194912310021 is refused as an ID number
        // where Gov.CARD passes.
        assertStops(check, R.id.phone_num, "1380000", "未填写申请人证件编号");
        assertStops(check, R.id.number_others, "110105194912310021", "身份证无效，不是合法的身份证号码");
        assertStops(check, R.id.number_others, Gov.CARD, "未填写申请人姓名");
        assertStops(check, R.id.name_others, "李四", "请填写正确手机号");
        assertStops(check, R.id.user_name, "", "未填写姓名");
    }

    @Test
    public void savedDocumentAndRefusedAnswersTakeTheOtherBranches() throws Exception {
        // From here on, the upload and submit answers are refusals.
        server = backend("apply-refused");
        OnlineUploadActivity upload = start(Gov.intent(OnlineUploadActivity.class)
                .putExtra("item_code", "F8").putExtra("card_id", Gov.CARD).putExtra("name", "张三")
                .putExtra("phone", Gov.PHONE).putExtra("bottom_name", "张三"));
        ListView rows = upload.findViewById(R.id.lv_accessory);
        idleUntil(() -> rows.getAdapter().getCount() == 2);
        upload.findViewById(R.id.tv_write_evaluate).performClick();
        // Submit with no material chosen stops at a toast.
        assertEquals("请选择完上传资料", Gov.toast());

        // The row's select button opens a popup listing saved documents from getAttachList, which
        // the backend must record as a secure request.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_item_online_select).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView docs = popup.findViewById(R.id.lv_ppwindow_item_data);
        idleUntil(() -> docs.getAdapter() != null && docs.getAdapter().getCount() == 2);
        assertTrue(server.last("/lys/c/api.inlcity/getAttachList").secure);
        // Selecting item 1 and confirming stores one entry in docFiles, with code M1.
        docs.performItemClick(docs.getAdapter().getView(1, null, docs), 1, 1);
        popup.findViewById(R.id.btn_popu_confirm).performClick();
        assertEquals(1, upload.docFiles.size());
        assertEquals("M1", upload.docFiles.get(0).get("code"));

        Intent pick = choose(upload, rows, 1, R.id.btn_pick_photo);
        File leaf = write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "leaf.png"));
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(leaf)));
        // Under this backend, the upload of a picked file ends in the failure toast.
        idleUntil(() -> "提交失败".equals(Gov.toast()));

        upload.findViewById(R.id.tv_write_evaluate).performClick();
        idleUntil(() -> "该功能还没上线，请稍等".equals(Gov.toast()));
        // The submit still goes out, with an empty metail array; the refusal shows a toast and no
        // QR receipt.
        assertEquals(0, JSON.parseObject(server.last(SUBMIT).form.get("data")).getJSONArray("metail").size());
        assertFalse(ShadowDialog.getLatestDialog() instanceof QRDialog);
    }

    @Test
    public void missingMaterialListClosesTheFormAndAnEmptyOneRefusesSubmit() throws Exception {
        backend("guide"); // has the server time, not the material list
        OnlineUploadActivity upload = start(Gov.intent(OnlineUploadActivity.class).putExtra("item_code", "F8"));
        // Without a material list the upload screen finishes itself after a toast.
        idleUntil(upload::isFinishing);
        assertEquals("服务器异常,获取列表失败！", Gov.toast());

        backend("apply-nodata"); // the material list answers without data
        OnlineUploadActivity empty = start(Gov.intent(OnlineUploadActivity.class).putExtra("item_code", "F8"));
        idleUntil(() -> "获取列表失败".equals(Gov.toast()));
        // Cleared so the next check sees only the toast caused by the submit tap.
        ShadowToast.reset();
        empty.findViewById(R.id.tv_write_evaluate).performClick();
        assertEquals("获取列表失败", Gov.toast());
        // With an empty list, submit repeats the list-failure toast and the screen stays open.
        assertFalse(empty.isFinishing());
    }

    /** Fills one field, taps commit and expects the message and no next screen. */
    private static void assertStops(OnLineCheckActivity check, int field, String value, String message) {
        ((TextView) check.findViewById(field)).setText(value);
        // Commit runs the screen's checks; the failing one must show the given message and start
        // nothing.
        check.findViewById(R.id.bt_commit).performClick();
        assertEquals(message, Gov.toast());
        assertNull(shadowOf(check).getNextStartedActivity());
    }

    /** Taps a row's upload button, then a button of the photo popup; returns the intent sent for a result. */
    private static Intent choose(OnlineUploadActivity upload, ListView rows, int row, int button) {
        // A fresh row view from the adapter carries the same click handlers as the one on screen,
        // so the tap works without scrolling the list.
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.iv_item_online_upload).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button)
                .performClick();
        // The picker or camera intent, which the test answers later through receiveResult.
        return shadowOf(upload).getNextStartedActivityForResult().intent;
    }

    /** How many uploaded files a material's row lists. */
    private static int filesListed(ListView rows, int row) {
        // Each material row holds its own nested list of uploaded files.
        ListView files = rows.getAdapter().getView(row, null, rows).findViewById(R.id.materials_online_list);
        return files.getAdapter().getCount();
    }

    private JSONObject uploaded(int count) throws Exception {
        // Counts every upload request so far, so waiting for count 2 means the second upload has
        // arrived; then the first attachment of the latest upload is returned.
        idleUntil(() -> server.requests().stream().filter(r -> r.path.equals(UPLOAD)).count() == count);
        return JSON.parseArray(server.last(UPLOAD).form.get("attachment")).getJSONObject(0);
    }

    /** Writes a small picture where a picker or the camera would have left it. */
    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        // A 40 by 30 bitmap in one colour, saved as PNG when the name ends in .png and as JPEG
        // otherwise, as the camera path needs.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static String decode(Bitmap qr) throws Exception {
        int w = qr.getWidth();
        int h = qr.getHeight();
        // Copies the pixels out, turns them into luminance and then into a binary image for the
        // ZXing QR reader; decode throws if no code is found.
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
    }
}
