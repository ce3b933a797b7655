/*
 * Serves each registered path from one in-memory JSON tree, db. reset rebuilds db: it turns
 * relative times such as now-2d into dates and fills each order from the life or business
 * defaults. handle drops the query and repeated slashes, then answers page paths with HTML. For
 * API paths it parses a JSON or message=/msg= form body and runs the handler while holding the
 * object's lock. Replies carry resCode and resMsg from ok or fail; an unknown path gets 404 and a
 * thrown RuntimeException gets 500. Order steps such as depart, inPlace, declare and cancel ask
 * check whether the current status allows the move.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own backend (the hosts behind ConstantUrl's ROOT, ROOT_PUB and H5_ROOT): a
 * small HTTP server on 127.0.0.1 that answers the app's endpoints from an in-memory state seeded from
 * data.json next to this file. The app points at it with -Ddriver.server=http://127.0.0.1:PORT/.
 * Order status: -1 dispatched and not yet accepted, 1 accepted, 12 departed (business), 2 in place,
 * 3 driving, 4 bill shown, 5 declared, 6 finished, 0 cancelled.
 */
public class Backend {

    private interface Api {
        JSONObject call(JSONObject req);
    }

    private static final int PAGE = 10;
    private static final double INFO_FEE_RATE = 0.1;
    private static final Pattern RELATIVE = Pattern.compile("now(?:([+-]\\d+)([mhd]))?");

    private final HttpServer server;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, String> pages = new HashMap<>();
    private final Map<String, JSONArray> tracks = new HashMap<>();
    private final Random random = new Random();
    private JSONObject db;
    private boolean log;

    /** Starts a fresh stand-in on 127.0.0.1; port 0 takes any free port. */
    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        backend.log = true;
        System.out.println("backend stand-in at " + backend.url());
    }

    private Backend(int port) throws IOException {
        reset();
        // session, device
        apis.put("driver_info/driver_login", this::login);
        apis.put("driver_info/binding_client_id", this::bindClient);
        apis.put("rongyun/get_rongyun_token", this::rongToken);
        // workbench, status, location
        apis.put("driver_info/get_driver_info", this::workbench);
        apis.put("driver_info/start_work", this::startWork);
        apis.put("driver_info/stop_work", this::stopWork);
        apis.put("driver_info/update_driver_work_status", this::position);
        apis.put("driver_info/collect_driver_address", this::position);
        apis.put("driver/position", this::nearby);
        // life and business order flow
        apis.put("order/dispatch/driver/feedback", this::receive);
        apis.put("business/dispatch/driver/feedback", this::receive);
        apis.put("order_manage/collect_driver_inplace_track", this::approach);
        apis.put("order_manage_business/get_current_times", this::nowTime);
        apis.put("order_manage_business/driver_leave", this::depart);
        apis.put("order_manage_business/driver_business_leave", this::departAlarm);
        apis.put("order_manage/driver_in_placed", this::inPlace);
        apis.put("order_manage_business/driver_in_placed", this::inPlace);
        apis.put("order_manage/upload_picture", this::uploadImg);
        apis.put("order_manage/driver_driving", this::startDrive);
        apis.put("order_manage_business/driver_driving", this::startDrive);
        apis.put("order_manage/collect_order_track", req -> track(Collections.singletonList(req)));
        apis.put("order_manage/collect_order_track_pl", this::trackBatch);
        apis.put("order_manage_business/collect_order_track_pl", this::trackBatch);
        apis.put("order_manage/driver_complete_driving", this::stopDrive);
        apis.put("order_manage_business/driver_driving/driver_complete_driving", this::stopDriveSw);
        apis.put("order_manage/select_order_detail", req -> withOrder(req, "resultList", true));
        apis.put("order_manage_business/business_order_detail", req -> withOrder(req, "orderInfo", false));
        apis.put("order_manage/driver_declared", this::declare);
        apis.put("order_manage_business/driver_declared", this::declare);
        apis.put("order_manage/feeding_order", req -> feeding(req, "0"));
        apis.put("order_manage_business/feeding_order", req -> feeding(req, "1"));
        apis.put("order_manage/cancel_order", this::cancel);
        apis.put("order_manage_business/cancel_order", this::cancel);
        apis.put("order/query_order", req -> withOrder(req, "order", false));
        apis.put("biz/order/viewReservingOrderDetail", this::queryOrderSw);
        apis.put("order_manage_business/reserve_order_list", this::appointOrders);
        // created and supplementary orders
        apis.put("order/save_new_order", this::createOrder);
        apis.put("biz/order/driverCreateNewBizOrder", this::createOrderSw);
        apis.put("order_manage/file_order", this::fileOrder);
        apis.put("order_manage_business/file_order", this::fileOrderSw);
        // order center
        apis.put("order_manage/select_order", this::orderList);
        apis.put("order_manage_business/delete_order", this::deleteOrders);
        apis.put("order_manage/select_order_detail_cancel", req -> withOrder(req, "resultResonList", true));
        apis.put("order_manage_business/business_order_detail_cancel", req -> withOrder(req, "orderInfo", false));
        // messages, announcements, feedback
        apis.put("message/get_pushlog_sid", this::unread);
        apis.put("message/check_message_of_driver", this::messageDetail);
        apis.put("message/read_push_log", this::readMessage);
        apis.put("message/sumbit_feedback", this::submitFeedback);
        apis.put("message/check_feedback_subject", this::feedbackSubject);
        apis.put("message/one_feedback_session", this::feedbackReply);
        apis.put("message/feedback_session", this::feedbackSession);
        apis.put("message/send_feedback_info", this::sendFeedback);
        apis.put("message/feedback_solve", this::feedbackSolve);
        apis.put("message/get_message_list", this::messageList);
        apis.put("message/check_feedback_list", this::feedbackList);
        // personal data, income, money, password
        apis.put("personal_center/get_driver_income", this::income);
        apis.put("personal_center/get_personal_info", this::personalInfo);
        apis.put("personal_center/get_driver_eval", req -> evaluations(req, "evaluations", "resultList"));
        apis.put("personal_center/get_business_driver_eval",
                req -> evaluations(req, "businessEvaluations", "businessResultList"));
        apis.put("personal_center/info_pay_details", this::payDetails);
        apis.put("personal_center/select_order_info", this::orderFee);
        apis.put("order_manage_business/select_order_info", this::orderFee);
        apis.put("personal_center/driver_withdraw_apply_history", this::withdrawals);
        apis.put("personal_center/driver_withdraw_apply", this::withdraw);
        apis.put("driver_info/binding_bank_card", req -> bindCard(req, "accountType", false));
        apis.put("driver_info/modfiy_bank_card", req -> bindCard(req, "accoutType", true));
        apis.put("driver_info/update_password", this::changePassword);
        apis.put("driver_info/send_sms_verify", this::sendSms);
        apis.put("driver_info/set_new_password", this::resetPassword);
        apis.put("pay/ali_pay", this::aliPay);
        apis.put("price/query_city_price", this::prices);
        // pages shown in WebViews
        pages.put("safe_driving_ds/jdpay/pay/goPay", "信息费充值");
        pages.put("jdpay/pay/recharge", "信息费充值");
        pages.put("c/driverAgreement.html", "司机服务协议");
        pages.put("c/driverProtocolTwo.html", "保险说明");
        pages.put("driverstudy/driver-study/index.html", "安全行车介绍");
        pages.put("commend/sjzm.html", "司机招募");

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base to give the app as the system property driver.server. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Drops every change and reloads the state from data.json. */
    public synchronized void reset() {
        try (InputStream in = Backend.class.getResourceAsStream("data.json")) {
            byte[] bytes = in != null ? in.readAllBytes()
                    : Files.readAllBytes(new File("stubs/backend/data.json").toPath());
            db = JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        resolveTimes(db, System.currentTimeMillis());
        List<JSONObject> orders = rows(db, "orders");
        JSONArray merged = new JSONArray();
        for (JSONObject o : orders) {
            JSONObject full = (JSONObject) defaults(o.getString("ordType")).clone();
            full.putAll(o);
            merged.add(full);
        }
        db.put("orders", merged);
        tracks.clear();
    }

    private void handle(HttpExchange ex) throws IOException {
        // The raw form keeps "//pay/ali_pay" a path (getPath() would read "pay" as a host).
        String path = ex.getRequestURI().getRawSchemeSpecificPart().split("\\?")[0].replaceAll("/+", "/").substring(1);
        String type = "application/json; charset=UTF-8";
        String text;
        int code = 200;
        try {
            if (pages.containsKey(path)) {
                type = "text/html; charset=UTF-8";
                text = page(pages.get(path), ex.getRequestURI().getRawQuery());
            } else if (apis.containsKey(path)) {
                JSONObject req = body(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                synchronized (this) {
                    text = JSON.toJSONString(apis.get(path).call(req), SerializerFeature.DisableCircularReferenceDetect);
                }
                if (log) {
                    System.out.println(path + " " + req + "\n  -> " + text);
                }
            } else {
                code = 404;
                text = fail(1, "没有此接口: " + path).toJSONString();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            text = fail(1, "服务器异常: " + e).toJSONString();
        }
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** A JSON body, or a form body whose message= or msg= field holds the JSON. */
    private static JSONObject body(String text) {
        text = text.trim();
        if (text.startsWith("{")) {
            return JSON.parseObject(text);
        }
        for (String field : text.split("&")) {
            int eq = field.indexOf('=');
            String name = eq < 0 ? field : URLDecoder.decode(field.substring(0, eq), StandardCharsets.UTF_8);
            if (name.equals("message") || name.equals("msg")) {
                return JSON.parseObject(URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return new JSONObject();
    }

    private static String page(String title, String rawQuery) {
        String text = "本页由测试服务器提供。";
        if (rawQuery != null && rawQuery.startsWith("message=")) {
            JSONObject pay = JSON.parseObject(URLDecoder.decode(rawQuery.substring(8), StandardCharsets.UTF_8));
            text = pay.getString("driverName") + "，充值金额 " + pay.getString("actualAmount") + " 元，支付未完成。";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
    }

    // ---- session, device

    private JSONObject login(JSONObject req) {
        JSONObject d = driver(req.getString("driverCode"));
        if (d == null || !d.getString("password").equals(req.getString("password"))) {
            return fail(1, "用户名或密码错误");
        }
        d.put("imei", req.getString("imei"));
        JSONObject card = d.getJSONObject("bankCard");
        JSONObject r = ok("登录成功");
        copy(r, d, "role driverName workMobile headerImgUrl liveCity shieldCode shieldMsg shieldTime");
        r.put("priceVersion", db.getIntValue("priceVersion"));
        r.put("locationValueCol", 180);
        r.put("locationValueSumbit", 180);
        r.put("activeState", "1");
        r.put("cityName", "北京");
        r.put("bankCardInfo", card == null ? new JSONArray() : Collections.singletonList(card));
        r.put("bindBankState", card == null ? "6002" : "6001");
        return r;
    }

    private JSONObject bindClient(JSONObject req) {
        JSONObject d = driver(req.getString("driverCode"));
        if (d == null || isBlank(req.getString("clientId"))) {
            return fail(1, "绑定失败");
        }
        d.put("clientId", req.getString("clientId"));
        return ok("绑定成功");
    }

    private JSONObject rongToken(JSONObject req) {
        JSONObject d = driver(req.getString("userId"));
        if (d == null) {
            return fail(1, "用户不存在");
        }
        JSONObject r = ok("成功");
        r.put("resCode", 200);
        r.put("token", "standin-token-" + d.getString("driverCode"));
        return r;
    }

    // ---- workbench, status, location

    private JSONObject workbench(JSONObject req) {
        JSONObject d = driver(req.getString("driverCode"));
        if (d == null) {
            return fail(1, "司机不存在");
        }
        double[] today = done(d.getString("driverCode"), now().substring(0, 10));
        JSONObject result = new JSONObject();
        result.put("balance", d.getDoubleValue("balance"));
        result.put("income", today[1]);
        result.put("behalfNumber", (int) today[0]);
        JSONObject r = ok("成功");
        r.put("result", result);
        r.put("workOnline", d.getLongValue("workOnline"));
        return r;
    }

    private JSONObject startWork(JSONObject req) {
        JSONObject d = driver(req.getString("driverCode"));
        if (d == null) {
            return fail(1, "司机不存在");
        }
        if (d.getIntValue("shieldCode") == 2000) {
            d.put("working", true);
            d.put("workStart", System.currentTimeMillis());
            d.put("beginWorkTime", req.getString("beginWorkTime"));
            position(req);
        }
        return workReply(d, d.getBooleanValue("working") ? "开始工作" : d.getString("shieldMsg"));
    }

    private JSONObject stopWork(JSONObject req) {
        JSONObject d = driver(req.getString("driverCode"));
        if (d == null) {
            return fail(1, "司机不存在");
        }
        long online = req.getLongValue("workOnline");
        if (online <= 0 && d.getBooleanValue("working")) {
            online = d.getLongValue("workOnline") + (System.currentTimeMillis() - d.getLongValue("workStart")) / 1000;
        }
        d.put("workOnline", Math.max(online, d.getLongValue("workOnline")));
        d.put("working", false);
        position(req);
        return workReply(d, "结束工作");
    }

    private JSONObject workReply(JSONObject d, String msg) {
        JSONObject r = ok(msg);
        copy(r, d, "shieldCode shieldMsg shieldTime workOnline");
        r.put("priceList", db.getJSONArray("prices"));
        return r;
    }

    /** Keeps the driver's last position from any report that carries lat/lon. */
    private JSONObject position(JSONObject req) {
        JSONObject d = driver(req.getString("driverCode"));
        if (d == null) {
            return fail(1, "司机不存在");
        }
        if (!isBlank(req.getString("lat")) && !isBlank(req.getString("lon"))) {
            d.put("lat", req.getDoubleValue("lat"));
            d.put("lon", req.getDoubleValue("lon"));
        }
        return ok("成功");
    }

    /** The driver's position on the way to the customer, kept on the order ("lng,lat") for the customer's side. */
    private JSONObject approach(JSONObject req) {
        JSONObject o = order(req.getString("ordCode"));
        if (o != null && !isBlank(req.getString("lat")) && !isBlank(req.getString("lon"))) {
            o.put("driverLonLat", req.getString("lon") + "," + req.getString("lat"));
        }
        return position(req);
    }

    private JSONObject nearby(JSONObject req) {
        double[] at = lonLat(req.getString("fromLonLat"));
        if (at == null) {
            return fail(1, "位置信息有误");
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : rows(db, "drivers")) {
            int metres = metres(at, d.getDoubleValue("lon"), d.getDoubleValue("lat"));
            if (!d.getBooleanValue("working") || metres > 20000) {
                continue;
            }
            JSONObject p = pick(d, "driverCode driverName headerImgUrl role driving householdProvince workMobile");
            p.put("lat", d.getString("lat"));
            p.put("lon", d.getString("lon"));
            p.put("workStatus", busy(d.getString("driverCode")) ? "1" : "2");
            p.put("starLevel", String.valueOf(star(d, "evaluations", "starLevel")));
            p.put("starLevelBusiness", String.valueOf(star(d, "businessEvaluations", "starLevelBusiness")));
            p.put("drivingNum", String.valueOf((int) done(d.getString("driverCode"), "")[0]));
            p.put("juliMi", metres);
            list.add(p);
        }
        list.sort(Comparator.comparingInt(p -> p.getIntValue("juliMi")));
        return ok("成功", "driverPositionList", list);
    }

    // ---- order flow (life ordType "0", business "1")

    /** Accept (result 1) or refuse a dispatched order; a repeated accept by the same driver answers the same. */
    private JSONObject receive(JSONObject req) {
        JSONObject o = order(req.getString("orderCode"));
        JSONObject d = driver(req.getString("driverCode"));
        if (o == null || d == null) {
            return fail(1, "订单不存在");
        }
        int status = o.getIntValue("status");
        if (req.getIntValue("result") != 1) {
            if (status == -1) {
                add(o, "refusedBy", d.getString("driverCode"));
            }
            return ok("拒单成功");
        }
        if (status == -1) {
            o.put("status", 1);
            o.put("driverCode", d.getString("driverCode"));
            o.put("driverName", d.getString("driverName"));
            o.put("acceptTime", now());
        } else if (status == 0 || !d.getString("driverCode").equals(o.getString("driverCode"))) {
            return fail(1, status == 0 ? "订单已取消" : "订单已被其他司机接走");
        }
        JSONObject info = (JSONObject) o.clone();
        if (isBusiness(o)) {
            info.put("orderSource", o.getString("ordSource"));
            info.put("fromStreet", o.getString("ordReserveAdress"));
            info.put("lonLat", o.getString("ordReserveStartLonLat"));
        }
        return ok("接单成功", "result", info);
    }

    private JSONObject nowTime(JSONObject req) {
        return ok("成功", "nowTime", System.currentTimeMillis());
    }

    private JSONObject depart(JSONObject req) {
        JSONObject o = order(req.getString("ordCode"));
        JSONObject bad = check(o, 12, 1);
        if (bad != null) {
            return bad;
        }
        o.put("status", 12);
        o.put("leavingTime", now());
        copy(o, req, "orderDriverLeaveLonLat orderDriverLeaveAddress");
        return ok("出发成功");
    }

    private JSONObject departAlarm(JSONObject req) {
        JSONObject o = order(req.getString("ordCode"));
        if (o == null) {
            return fail(1, "订单不存在");
        }
        o.put("leaveRemindTime", now());
        return ok("成功");
    }

    private JSONObject inPlace(JSONObject req) {
        JSONObject o = order(req.getString("ordCode"));
        JSONObject bad = check(o, 2, isBusiness(o) ? 12 : 1);
        if (bad != null) {
            return bad;
        }
        o.put("status", 2);
        o.put("inPlaceTime", now());
        copy(o, req, "address ordDriveInLonLat ordDriveInAddress");
        return ok("就位成功", "orderInfo", o);
    }

    private JSONObject uploadImg(JSONObject req) {
        JSONObject o = order(req.getString("ordCode"));
        if (o == null || isBlank(req.getString("fileName"))) {
            return fail(1, "图片上传失败");
        }
        add(o, "pictures", req.getString("fileName"));
        return ok("图片上传成功");
    }

    private JSONObject startDrive(JSONObject req) {
        JSONObject o = order(req.getString("ordCode"));
        JSONObject bad = check(o, 3, 2);
        if (bad != null) {
            return bad;
        }
        if (o.getIntValue("status") != 3) {
            o.put("status", 3);
            o.put("ordBgTime", now());
            o.put("ordBeginTime", System.currentTimeMillis());
        }
        JSONObject r = ok("开始代驾成功");
        r.put("reserveFee", o.getDoubleValue("ordReserveFee"));
        r.put("ordBeginTime", o.getLongValue("ordBeginTime"));
        return r;
    }

    private JSONObject trackBatch(JSONObject req) {
        JSONArray points = JSON.parseArray(req.getString("message"));
        if (points == null || points.isEmpty()) {
            return fail(1, "轨迹为空");
        }
        return track(points.toJavaList(JSONObject.class));
    }

    private JSONObject track(List<JSONObject> points) {
        for (JSONObject p : points) {
            if (order(p.getString("ordCode")) == null) {
                return fail(1, "订单不存在");
            }
            tracks.computeIfAbsent(p.getString("ordCode"), k -> new JSONArray()).add(p);
        }
        return ok("成功");
    }

    private JSONObject stopDrive(JSONObject req) {
        JSONObject o = order(req.getString("ordCode"));
        JSONObject bad = check(o, 4, 3);
        if (bad != null) {
            return bad;
        }
        copy(o, req, "ordFinalStreet favourFee mileageFee waitFee waitTimeSum slowTimeSum slowFee totalKm");
        double amount = req.getDoubleValue("ordAmount");
        o.put("status", 4);
        o.put("ordAmount", amount);
        o.put("actualAmount", Math.max(0, amount - o.getDoubleValue("favourFee")));
        o.put("waitSumTime", o.getString("waitTimeSum"));
        o.put("ordWaitMinutes", String.valueOf(o.getIntValue("waitTimeSum") / 60));
        o.put("ordEdTime", now());
        return ok("结束代驾成功", "orderInfo", o);
    }

    private JSONObject stopDriveSw(JSONObject req) {
        JSONObject o = order(req.getString("ordCode"));
        JSONObject bad = check(o, 4, 3);
        if (bad != null) {
            return bad;
        }
        copy(o, req, "ordOutTimes ordOutTimeFee ordFinalLonLat ordFianlAddress ordWaitTime ordWaitFee");
        int amount = (int) Math.round(req.getDoubleValue("ordAmount"));
        o.put("status", 4);
        o.put("ordAmount", amount);
        o.put("actualAmount", Math.max(0, amount - o.getIntValue("favourFee")));
        o.put("ordEdTime", now());
        return ok("结束代驾成功", "orderCacheInfo", o);
    }

    /**
     * Declares the fare. Without cash (isPayCash "1") the customer's account must cover it, else 6001 with
     * what the account pays and what is left for cash. The driver is charged the information fee.
     */
    private JSONObject declare(JSONObject req) {
        JSONObject o = order(req.getString("ordCode"));
        JSONObject bad = check(o, 5, 4);
        if (bad != null || o.getIntValue("status") == 5) {
            return bad != null ? bad : ok("报单成功");
        }
        double due = o.getDoubleValue("actualAmount");
        double account = o.getDoubleValue("amount");
        if ("1".equals(req.getString("isPayCash")) && account < due) {
            JSONObject info = new JSONObject();
            info.put("actualAmount", String.valueOf(Math.round(due - account)));
            info.put("payUserAccountMoney", String.valueOf(Math.round(account)));
            JSONObject r = fail(6001, "客户账户余额不足，请向客户收取现金");
            r.put("orderInfo", info);
            return r;
        }
        double paid = Math.min(account, due);
        o.put("amount", account - paid);
        o.put("payUserAccountMoney", paid);
        o.put("payType", paid >= due ? "3" : paid > 0 ? "5" : "4");
        o.put("isPaid", 1);
        o.put("status", 5);
        o.put("declaredTime", now());
        JSONObject d = driver(o.getString("driverCode"));
        if (paid > 0) {
            ledger(d, "2", paid, o);
        }
        ledger(d, "3", -infoFee(o), o);
        return ok("报单成功");
    }

    /** Ends a declared order; without ordCode (a resumed declaration) the driver's declared order is taken. */
    private JSONObject feeding(JSONObject req, String ordType) {
        JSONObject o = order(req.getString("ordCode"));
        for (JSONObject open : rows(db, "orders")) {
            if (o == null && open.getIntValue("status") == 5 && ordType.equals(open.getString("ordType"))
                    && open.getString("driverCode").equals(req.getString("driverCode"))) {
                o = open;
            }
        }
        JSONObject bad = check(o, 6, 5);
        if (bad != null) {
            return bad;
        }
        String plate = req.getString("userPlateNum");
        if (plate == null || plate.length() < 7 || plate.length() > 8) {
            return fail(1, "车牌号信息不正确");
        }
        copy(o, req, "userPlateNum userCarType ordRemarks isPtInvoice");
        o.put("status", 6);
        return ok("报单成功", "isOwn", driver(o.getString("driverCode")).getDoubleValue("balance") < 100 ? "司机信息费余额不足" : "");
    }

    private JSONObject cancel(JSONObject req) {
        JSONObject o = order(req.getString("ordCode"));
        JSONObject bad = check(o, 0, 1, 12, 2);
        if (bad != null) {
            return bad;
        }
        o.put("status", 0);
        o.put("cancelOrderReason", "司机取消");
        o.put("cancelOrderRemarks", req.getString("cancelOrderRemarks"));
        o.put("cancelTime", now());
        return ok("订单取消成功");
    }

    /** Puts the order under key, as itself or as a one-row list. */
    private JSONObject withOrder(JSONObject req, String key, boolean asList) {
        JSONObject o = order(req.getString("ordCode"));
        if (o == null) {
            return fail(1, "订单不存在");
        }
        JSONObject r = ok("成功");
        r.put(key, asList ? Collections.singletonList(o) : o);
        return r;
    }

    private JSONObject queryOrderSw(JSONObject req) {
        JSONObject o = order(req.getString("ordCode"));
        if (!isBusiness(o)) {
            return fail(1, "没有此商务订单");
        }
        return ok("成功", "epo", o);
    }

    private JSONObject appointOrders(JSONObject req) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : rows(db, "orders")) {
            int status = o.getIntValue("status");
            if (isBusiness(o) && o.getString("driverCode").equals(req.getString("driverCode")) && status > 0 && status != 6) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparing(o -> o.getString("reserveTime")));
        return page(list, req, "reserveList");
    }

    // ---- created and supplementary orders

    private JSONObject createOrder(JSONObject req) {
        JSONObject d = driver(req.getString("driverCode"));
        if (d == null || !d.getBooleanValue("working") || isBlank(req.getString("linkTel"))
                || lonLat(req.getString("fromLonLat")) == null) {
            return fail(1, "创建订单失败");
        }
        JSONObject o = newOrder(d, "0", 1);
        copy(o, req, "linkTel fromStreet fromLonLat orderSource isUsedCoupon ordMode userCode callinCity callinCounty");
        o.put("lonLat", o.getString("fromLonLat"));
        o.put("callinTime", now());
        o.put("createDate", now());
        o.put("userName", "");
        return ok("创建订单成功", "orderList", Collections.singletonList(o));
    }

    private JSONObject createOrderSw(JSONObject req) {
        JSONObject d = driver(req.getString("driverCode"));
        if (d == null || !d.getBooleanValue("working") || isBlank(req.getString("linkTel"))
                || isBlank(req.getString("reserveTime"))) {
            return fail(1, "创建商务订单失败");
        }
        JSONObject o = newOrder(d, "1", 1);
        copy(o, req, "linkTel ordReserveAdress ordReserveStartLonLat reserveTime reserveTimeLong reserveRemarks "
                + "reserveEndTime ordSource");
        o.put("ordReserveFee", Math.max(60, (int) Math.round(40 * o.getDoubleValue("reserveTimeLong"))));
        return ok("创建商务订单成功", "ordCode", o.getString("ordCode"));
    }

    private JSONObject fileOrder(JSONObject req) {
        JSONObject d = driver(req.getString("driverCode"));
        if (d == null || isBlank(req.getString("linkTel"))) {
            return fail(1, "补单失败");
        }
        JSONObject o = newOrder(d, "0", 4);
        copy(o, req, "linkTel fromStreet ordFinalStreet mileageFee waitFee ordAmount");
        o.put("actualAmount", o.getDoubleValue("ordAmount"));
        o.put("orderSource", "6");
        o.put("callinTime", now());
        o.put("ordBgTime", now());
        o.put("ordEdTime", now());
        return ok("补单成功", "orderInfo", o);
    }

    private JSONObject fileOrderSw(JSONObject req) {
        JSONObject d = driver(req.getString("driverCode"));
        if (d == null || isBlank(req.getString("linkTel")) || isBlank(req.getString("reserveTime"))) {
            return fail(1, "补单失败");
        }
        JSONObject o = newOrder(d, "1", 4);
        int amount = (int) Math.round(req.getDoubleValue("ordAmount"));
        copy(o, req, "linkTel reserveTime serviceTime");
        o.put("reserveEndTime", req.getString("ordEndTime"));
        o.put("reserveTimeLong", String.valueOf(req.getIntValue("serviceTime") / 60.0));
        o.put("ordReserveFee", amount);
        o.put("ordAmount", amount);
        o.put("actualAmount", amount);
        o.put("ordSource", "6");
        o.put("ordBgTime", o.getString("reserveTime"));
        o.put("ordEdTime", o.getString("reserveEndTime"));
        return ok("补单成功", "orderInfo", o);
    }

    // ---- order center

    private JSONObject orderList(JSONObject req) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : rows(db, "orders")) {
            if (o.getString("driverCode").equals(req.getString("driverCode")) && !o.getBooleanValue("deleted")
                    && o.getIntValue("status") == req.getIntValue("status")) {
                list.add(0, o);
            }
        }
        return page(list, req, "resultList");
    }

    private JSONObject deleteOrders(JSONObject req) {
        JSONArray codes = req.getJSONArray("ordCodeList");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; codes != null && i < codes.size(); i++) {
            JSONObject o = order(codes.getJSONObject(i).getString("ordCode"));
            if (o == null || (o.getIntValue("status") != 0 && o.getIntValue("status") != 6)) {
                return fail(1, "订单删除失败");
            }
            found.add(o);
        }
        if (found.isEmpty()) {
            return fail(1, "订单删除失败");
        }
        for (JSONObject o : found) {
            o.put("deleted", true);
        }
        return ok("订单删除成功");
    }

    // ---- messages, announcements, feedback

    private JSONObject unread(JSONObject req) {
        String code = req.getString("driverCode");
        List<Long> sids = new ArrayList<>();
        for (JSONObject m : rows(db, "messages")) {
            if (visible(m, code) && "1".equals(m.getString("isRead")) && !m.getJSONArray("readBy").contains(code)) {
                sids.add(m.getLong("sid"));
            }
        }
        return ok("成功", "longList", sids);
    }

    private JSONObject messageDetail(JSONObject req) {
        JSONObject m = find(rows(db, "messages"), "sid", req.getString("sid"));
        String code = req.getString("driverCode");
        if (m == null || !visible(m, code)) {
            return fail(1, "消息不存在");
        }
        JSONObject result = pick(m, "sid type pushTitle pushContent pushTime isRead");
        result.put("readed", m.getJSONArray("readBy").contains(code) ? "1" : "");
        return ok("成功", "result", result);
    }

    private JSONObject readMessage(JSONObject req) {
        JSONObject m = find(rows(db, "messages"), "sid", req.getString("sid"));
        String code = req.getString("driverCode");
        if (m == null || !visible(m, code)) {
            return fail(1, "标记失败");
        }
        if (!m.getJSONArray("readBy").contains(code)) {
            m.getJSONArray("readBy").add(code);
        }
        return ok("已读");
    }

    private JSONObject submitFeedback(JSONObject req) {
        JSONObject d = driver(req.getString("driverCode"));
        if (d == null || isBlank(req.getString("feedbackContent")) || isBlank(req.getString("feedbackType"))) {
            return fail(1, "提交失败");
        }
        int sid = 0;
        for (JSONObject f : rows(db, "feedbacks")) {
            sid = Math.max(sid, f.getIntValue("sid"));
        }
        JSONObject f = pick(req, "driverCode feedbackContent feedbackType");
        f.put("sid", sid + 1);
        f.put("isSolve", "0");
        f.put("replyTime", "");
        f.put("createTime", now());
        add(f, "msgs", feedbackMessage(d.getString("driverCode"), "2", f.getString("feedbackContent"), 0));
        add(db, "feedbacks", f);
        return ok("提交成功", "sid", sid + 1);
    }

    private JSONObject feedbackSubject(JSONObject req) {
        JSONObject f = find(rows(db, "feedbacks"), "sid", req.getString("fsid"));
        if (f == null) {
            return fail(1, "反馈不存在");
        }
        return ok("成功", "resultMap", pick(f, "sid feedbackContent isSolve feedbackType replyTime"));
    }

    /** The newest reply of the service in the session. */
    private JSONObject feedbackReply(JSONObject req) {
        JSONObject f = find(rows(db, "feedbacks"), "sid", req.getString("sid"));
        JSONObject reply = null;
        for (JSONObject m : f == null ? new ArrayList<JSONObject>() : rows(f, "msgs")) {
            if (!m.getString("source").equals(f.getString("driverCode"))) {
                reply = m;
            }
        }
        if (reply == null) {
            return fail(1, "暂无回复");
        }
        return ok("成功", "session", pick(reply, "content createTime"));
    }

    /** The session's messages, newest first, so that a larger offset loads older ones. */
    private JSONObject feedbackSession(JSONObject req) {
        JSONObject f = find(rows(db, "feedbacks"), "sid", req.getString("sid"));
        if (f == null) {
            return fail(1, "反馈不存在");
        }
        List<JSONObject> list = rows(f, "msgs");
        Collections.reverse(list);
        return page(list, req, "listMap");
    }

    private JSONObject sendFeedback(JSONObject req) {
        JSONObject f = find(rows(db, "feedbacks"), "sid", req.getString("fsid"));
        if (f == null || isBlank(req.getString("content")) || !f.getString("driverCode").equals(req.getString("driverCode"))) {
            return fail(1, "发送失败");
        }
        add(f, "msgs", feedbackMessage(req.getString("driverCode"), req.getString("msgType"), req.getString("content"),
                req.getDoubleValue("voiceLen")));
        return ok("发送成功");
    }

    private JSONObject feedbackSolve(JSONObject req) {
        JSONObject f = find(rows(db, "feedbacks"), "sid", req.getString("sid"));
        String solved = req.getString("isSolve");
        if (f == null || !("0".equals(solved) || "1".equals(solved))) {
            return fail(1, "提交失败");
        }
        f.put("isSolve", solved);
        return ok("提交成功");
    }

    /** The driver's messages (type "1") or announcements ("2"), newest first, with his read mark. */
    private JSONObject messageList(JSONObject req) {
        String code = req.getString("driverCode");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : rows(db, "messages")) {
            if (visible(m, code) && m.getString("type").equals(req.getString("type"))) {
                JSONObject row = pick(m, "sid pushTitle pushContent pushTime isRead");
                row.put("readed", m.getJSONArray("readBy").contains(code) ? "1" : "");
                list.add(row);
            }
        }
        list.sort(Comparator.comparing((JSONObject m) -> m.getString("pushTime")).reversed());
        return page(list, req, "listMap");
    }

    /** The driver's feedback threads, newest first, each with its number of messages. */
    private JSONObject feedbackList(JSONObject req) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : rows(db, "feedbacks")) {
            if (f.getString("driverCode").equals(req.getString("driverCode"))) {
                JSONObject row = pick(f, "sid feedbackContent isSolve feedbackType replyTime");
                row.put("mesCount", rows(f, "msgs").size());
                row.put("createTime", f.getString("createTime"));
                list.add(row);
            }
        }
        list.sort(Comparator.comparing((JSONObject f) -> f.getString("createTime")).reversed());
        return page(list, req, "listMap");
    }

    // ---- personal data, income, money, password

    private JSONObject income(JSONObject req) {
        JSONObject d = driver(req.getString("driverCode"));
        if (d == null) {
            return fail(1, "司机不存在");
        }
        String code = d.getString("driverCode");
        double[] all = done(code, "");
        double[] month = done(code, now().substring(0, 7));
        JSONObject results = pick(d, "headerImgUrl role drivingFraction maxTime maxTimeBad");
        results.put("drivingNum", String.valueOf((int) all[0]));
        results.put("ordAmount", String.valueOf(all[1]));
        results.put("sumDriveByMonth", String.valueOf((int) month[0]));
        results.put("sumIncomeByMonth", String.valueOf(month[1]));
        results.put("successPer", successRate(code, "0"));
        results.put("successPerBusiness", successRate(code, "1"));
        results.put("starLevel", star(d, "evaluations", "starLevel"));
        results.put("starLevelBusiness", star(d, "businessEvaluations", "starLevelBusiness"));
        return ok("成功", "results", results);
    }

    private JSONObject personalInfo(JSONObject req) {
        JSONObject d = driver(req.getString("driverCode"));
        if (d == null) {
            return fail(1, "司机不存在");
        }
        JSONObject r = ok("成功");
        r.put("driverDetail", pick(d, "driverName liveCity activeDate driving drivingCode headerImgUrl liveArea "
                + "scanCardUrl driverLicenseDate"));
        return r;
    }

    private JSONObject evaluations(JSONObject req, String listKey, String replyKey) {
        JSONObject d = driver(req.getString("driverCode"));
        if (d == null) {
            return fail(1, "司机不存在");
        }
        return page(rows(d, listKey), req, replyKey);
    }

    private JSONObject payDetails(JSONObject req) {
        String date = req.getString("checkDate");
        String month = date != null && date.length() >= 7 ? date.substring(0, 7) : now().substring(0, 7);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : rows(db, "ledger")) {
            if (row.getString("driverCode").equals(req.getString("driverCode"))
                    && row.getString("operDate").startsWith(month)) {
                list.add(0, row);
            }
        }
        return page(list, req, "operRecodeList");
    }

    private JSONObject orderFee(JSONObject req) {
        JSONObject o = order(req.getString("ordCode"));
        if (o == null) {
            return fail(1, "查询失败，请稍后重试！");
        }
        JSONObject map = new JSONObject();
        map.put("fee", String.valueOf(o.getDoubleValue("ordAmount")));
        map.put("infoFee", String.valueOf(infoFee(o)));
        map.put("safeFee", String.valueOf(o.getDoubleValue("insuranceAmount")));
        map.put("insuranceAmount", o.getDoubleValue("insuranceAmount"));
        return ok("成功", "map", map);
    }

    private JSONObject withdrawals(JSONObject req) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject w : rows(db, "withdrawals")) {
            if (w.getString("driverCode").equals(req.getString("driverCode"))) {
                list.add(0, w);
            }
        }
        return page(list, req, "applyList");
    }

    private JSONObject withdraw(JSONObject req) {
        JSONObject d = driver(req.getString("driverCode"));
        double money = req.getDoubleValue("withdrawMoney");
        if (d == null || d.getJSONObject("bankCard") == null) {
            return fail(1, "提现申请失败：请先绑定银行卡");
        }
        if (money < 100 || money > d.getDoubleValue("balance")) {
            return fail(1, "提现申请失败：金额须在100元与余额之间");
        }
        JSONObject card = d.getJSONObject("bankCard");
        JSONObject w = pick(d, "driverCode driverName");
        w.put("bankOfDeposit", card.getString("bankOfDeposit"));
        w.put("accountNum", card.getString("cardNumber"));
        w.put("withdrawMoney", String.format("%.2f", money));
        w.put("applyDate", now());
        w.put("withdrawStatus", 3);
        w.put("voucherNum", "");
        w.put("remarks", "");
        add(db, "withdrawals", w);
        ledger(d, "1", -money, null);
        return ok("提交申请成功！");
    }

    /** Binds the first card (6001 when one is bound) or, with modify, replaces it. */
    private JSONObject bindCard(JSONObject req, String typeKey, boolean modify) {
        JSONObject d = driver(req.getString("driverCode"));
        if (d != null && !modify && d.getJSONObject("bankCard") != null) {
            return fail(6001, "已绑定银行卡");
        }
        JSONObject card = pick(req, "cardNumber accountName bankOfDeposit");
        card.put("accountType", req.getString(typeKey));
        if (d == null || isBlank(card.getString("cardNumber")) || isBlank(card.getString("accountName"))
                || isBlank(card.getString("bankOfDeposit"))) {
            return fail(1, modify ? "银行卡修改失败" : "绑定失败");
        }
        d.put("bankCard", card);
        return ok(modify ? "银行卡修改成功" : "绑定成功");
    }

    private JSONObject changePassword(JSONObject req) {
        JSONObject d = driver(req.getString("driverCode"));
        String password = req.getString("newPassword");
        if (d == null || !d.getString("password").equals(req.getString("password"))) {
            return fail(1, "原密码错误");
        }
        if (password == null || password.length() < 6 || password.length() > 14) {
            return fail(1, "新密码须为6-14位");
        }
        d.put("password", password);
        return ok("密码修改成功");
    }

    /** No SMS goes out: the code is printed and also returned as smsVerify. */
    private JSONObject sendSms(JSONObject req) {
        JSONObject d = driver(req.getString("driverCode"));
        if (d == null || !d.getString("workMobile").equals(req.getString("workMobile"))) {
            return fail(1, "手机号与工号不匹配");
        }
        String sms = String.format("%06d", random.nextInt(1000000));
        d.put("smsVerify", sms);
        System.out.println("backend stand-in: sms code for " + d.getString("driverCode") + " is " + sms);
        return ok("消息发送成功", "smsVerify", sms);
    }

    private JSONObject resetPassword(JSONObject req) {
        JSONObject d = driver(req.getString("driverCode"));
        String password = req.getString("newPassword");
        if (d == null || isBlank(req.getString("smsVerify")) || !req.getString("smsVerify").equals(d.getString("smsVerify"))
                || password == null || password.length() < 6 || password.length() > 14) {
            return fail(1, "修改失败");
        }
        d.put("password", password);
        d.remove("smsVerify");
        return ok("修改成功");
    }

    private JSONObject aliPay(JSONObject req) {
        if (isBlank(req.getString("ordCode")) || req.getDoubleValue("payMoney") <= 0) {
            return fail(1, "支付信息有误");
        }
        JSONObject r = ok("成功");
        r.put("ordPayInfo", "out_trade_no=\"" + req.getString("ordCode") + "\"&subject=\"" + req.getString("body")
                + "\"&total_fee=\"" + req.getString("payMoney") + "\"");
        return r;
    }

    private JSONObject prices(JSONObject req) {
        JSONObject r = ok("成功");
        r.put("priceList", db.getJSONArray("prices"));
        r.put("priceVersion", db.getIntValue("priceVersion"));
        return r;
    }

    // ---- helpers

    private static JSONObject ok(String msg) {
        return fail(0, msg);
    }

    private static JSONObject ok(String msg, String key, Object value) {
        JSONObject r = fail(0, msg);
        r.put(key, value);
        return r;
    }

    private static JSONObject fail(int code, String msg) {
        JSONObject r = new JSONObject();
        r.put("resCode", code);
        r.put("resMsg", msg);
        return r;
    }

    /** null when the order may go to status to (it is in one of from, or already there), else the failure reply. */
    private static JSONObject check(JSONObject o, int to, int... from) {
        if (o == null) {
            return fail(1, "订单不存在");
        }
        int status = o.getIntValue("status");
        if (status == to) {
            return null;
        }
        if (status == 0) {
            return fail(1008, "该订单已被取消");
        }
        for (int f : from) {
            if (f == status) {
                return null;
            }
        }
        return fail(1, "订单状态不允许此操作");
    }

    private JSONObject newOrder(JSONObject d, String ordType, int status) {
        JSONObject o = (JSONObject) defaults(ordType).clone();
        int number = db.getIntValue("nextOrder");
        db.put("nextOrder", number + 1);
        o.put("ordCode", ("1".equals(ordType) ? "BZ" : "PA") + number);
        o.put("status", status);
        o.put("driverCode", d.getString("driverCode"));
        o.put("driverName", d.getString("driverName"));
        o.put("1".equals(ordType) ? "ordCreateTime" : "ordCreateDt", now());
        add(db, "orders", o);
        return o;
    }

    private JSONObject defaults(String ordType) {
        return db.getJSONObject("1".equals(ordType) ? "businessDefaults" : "lifeDefaults");
    }

    private static boolean isBusiness(JSONObject o) {
        return o != null && "1".equals(o.getString("ordType"));
    }

    private boolean busy(String code) {
        for (JSONObject o : rows(db, "orders")) {
            int status = o.getIntValue("status");
            if (code.equals(o.getString("driverCode")) && (status == 12 || status >= 2 && status <= 4
                    || status == 1 && !isBusiness(o))) {
                return true;
            }
        }
        return false;
    }

    /** Count and fare total of the driver's declared or finished orders whose end time starts with prefix. */
    private double[] done(String code, String prefix) {
        double[] sum = new double[2];
        for (JSONObject o : rows(db, "orders")) {
            int status = o.getIntValue("status");
            if (code.equals(o.getString("driverCode")) && (status == 5 || status == 6)
                    && o.getString("ordEdTime").startsWith(prefix)) {
                sum[0]++;
                sum[1] += o.getDoubleValue("ordAmount");
            }
        }
        return sum;
    }

    private String successRate(String code, String ordType) {
        int finished = 0;
        int cancelled = 0;
        for (JSONObject o : rows(db, "orders")) {
            if (code.equals(o.getString("driverCode")) && ordType.equals(o.getString("ordType"))) {
                finished += o.getIntValue("status") >= 5 && o.getIntValue("status") <= 6 ? 1 : 0;
                cancelled += o.getIntValue("status") == 0 ? 1 : 0;
            }
        }
        return (finished + cancelled == 0 ? 100 : finished * 100 / (finished + cancelled)) + "%";
    }

    /** The mean evalStar of the driver's evaluations, or the stored level when there are none. */
    private static float star(JSONObject d, String listKey, String levelKey) {
        List<JSONObject> list = rows(d, listKey);
        double sum = 0;
        for (JSONObject e : list) {
            sum += e.getDoubleValue("evalStar");
        }
        return list.isEmpty() ? d.getFloatValue(levelKey) : Math.round(sum / list.size() * 10) / 10f;
    }

    private static double infoFee(JSONObject o) {
        return Math.round(o.getDoubleValue("ordAmount") * INFO_FEE_RATE * 100) / 100.0;
    }

    /** Moves money on the driver's information-fee account and records the row (operType 0-4). */
    private void ledger(JSONObject d, String operType, double money, JSONObject o) {
        double balance = Math.round((d.getDoubleValue("balance") + money) * 100) / 100.0;
        d.put("balance", balance);
        JSONObject row = pick(d, "driverCode driverName");
        row.put("operType", operType);
        row.put("operMoney", Math.abs(money));
        row.put("realBlanace", balance);
        row.put("operDate", now());
        row.put("orderNum", o == null ? "" : o.getString("ordCode"));
        row.put("ordType", o == null ? "" : o.getString("ordType"));
        add(db, "ledger", row);
    }

    private static JSONObject feedbackMessage(String source, String msgType, String content, double voiceLen) {
        JSONObject m = new JSONObject();
        m.put("source", source);
        m.put("msgType", msgType);
        m.put("content", content);
        m.put("voiceLen", voiceLen);
        m.put("createTime", now());
        return m;
    }

    private static boolean visible(JSONObject message, String driverCode) {
        String to = message.getString("driverCode");
        return isBlank(to) || to.equals(driverCode);
    }

    /** A page of 10 rows from the row offset currentPage. */
    private static JSONObject page(List<JSONObject> list, JSONObject req, String key) {
        int from = Math.min(Math.max(0, req.getIntValue("currentPage")), list.size());
        JSONObject r = ok("成功");
        r.put(key, new ArrayList<>(list.subList(from, Math.min(from + PAGE, list.size()))));
        return r;
    }

    private JSONObject driver(String code) {
        return find(rows(db, "drivers"), "driverCode", code);
    }

    private JSONObject order(String ordCode) {
        return find(rows(db, "orders"), "ordCode", ordCode);
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject row : list) {
            if (value != null && value.equals(row.getString(key))) {
                return row;
            }
        }
        return null;
    }

    /** The objects of from's array key (created when missing); the objects are the stored ones. */
    private static List<JSONObject> rows(JSONObject from, String key) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = from.getJSONArray(key);
        for (int i = 0; array != null && i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static void add(JSONObject to, String key, Object value) {
        if (to.getJSONArray(key) == null) {
            to.put(key, new JSONArray());
        }
        to.getJSONArray(key).add(value);
    }

    /** Copies the space-separated keys that from has. */
    private static void copy(JSONObject to, JSONObject from, String keys) {
        for (String key : keys.split(" ")) {
            if (from.get(key) != null) {
                to.put(key, from.get(key));
            }
        }
    }

    private static JSONObject pick(JSONObject from, String keys) {
        JSONObject to = new JSONObject();
        copy(to, from, keys);
        return to;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** "lng,lat" as {lng, lat}, or null. */
    private static double[] lonLat(String text) {
        try {
            String[] parts = text.split(",");
            return new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int metres(double[] from, double lon, double lat) {
        double dLat = Math.toRadians(lat - from[1]);
        double dLon = Math.toRadians(lon - from[0]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from[1])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return (int) Math.round(6371000 * 2 * Math.asin(Math.sqrt(a)));
    }

    private static String now() {
        return format(System.currentTimeMillis());
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Replaces the data file's relative times ("now", "now+3h", "now-2d", "now-30m") with dates. */
    private static Object resolveTimes(Object value, long now) {
        if (value instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) {
                e.setValue(resolveTimes(e.getValue(), now));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolveTimes(array.get(i), now));
            }
        } else if (value instanceof String) {
            Matcher m = RELATIVE.matcher((String) value);
            if (m.matches()) {
                long unit = m.group(2) == null ? 0 : "m".equals(m.group(2)) ? 60000L : "h".equals(m.group(2)) ? 3600000L : 86400000L;
                return format(now + (m.group(1) == null ? 0 : Long.parseLong(m.group(1)) * unit));
            }
        }
        return value;
    }
}
