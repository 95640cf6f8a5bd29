// Stand-in for the app's REST server (plan/offer/coupon/credit-pack configuration), used for local runs and tests.
package com.fenrinix.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Configuration data the stand-in server holds: business plans, the personal plan, coupons and
 * credit packs. Prices depend only on the country iso ("IN" in rupees, everything else in dollars).
 *
 * <p>Two id spaces exist in the app and are kept apart here: the product id the plan screens send
 * (1 basic, 2 premium, 3 premium plus, 4 credits) and BroadcastPlanType (1 basic, 2 premium,
 * 3 personal, 4 premium plus) that the account replies carry.
 */
final class Catalog {

    static final int NO_PLAN = 0, PLAN_PERSONAL = 3;
    static final int PRODUCT_CREDITS = 4;

    /** Radii in metres (coverageDistType 1 basic, 3 city-wide, 4 personal). */
    static final int BASIC_BIZ_RADIUS = 3000, CITYWIDE_RADIUS = 25000, PERSONAL_RADIUS = 2000;
    /** Free personal broadcasts per month. */
    static final int PERSONAL_MONTHLY_MESSAGES = 30;
    /** Days a broadcast stays in the GPS feed (sent to the app as mesgValidity). */
    static final int MESSAGE_VALIDITY_DAYS = 30;

    static final String PLAY_ADD_CREDITS = "01_buy_credits";

    record Plan(int productId, int planType, String name, int monthlyCredits, int years, int maxRadius,
                int bonusCredits, double inr, double usd, String playStoreProdId) { }

    record Coupon(String code, int productId, double inr, double usd, int credits, int years,
                  String gtwProductId, long endsAt, String title) { }

    record Pack(int qty, double inr, double usd, String playStoreProdId) { }

    static final List<Plan> BUSINESS_PLANS = List.of(
            new Plan(1, 1, "Basic", 100, 1, BASIC_BIZ_RADIUS, 0, 999, 14.99, "04_biz_basic_plan"),
            new Plan(2, 2, "Premium", 300, 1, 10000, 50, 2499, 34.99, "02_premium_plan"),
            new Plan(3, 4, "Premium plus", 1000, 1, 30000, 200, 5999, 79.99, "03_premiumplus_plan"));

    static final List<Pack> PACKS = List.of(
            new Pack(100, 99, 1.99, PLAY_ADD_CREDITS),
            new Pack(500, 449, 7.99, "05_buy_credits_500"),
            new Pack(1000, 849, 14.99, "06_buy_credits_1000"));

    /** Regular price of one credit. */
    static final double CREDIT_INR = 1.0, CREDIT_USD = 0.02;

    final List<Coupon> coupons;

    Catalog(long now) {
        long day = 24L * 3600 * 1000;
        coupons = List.of(
                new Coupon("PREMIUM50", 2, 1249, 17.49, 300, 1, "02_premium_plan_offer", now + 180 * day, "Half price for the first year"),
                new Coupon("PLUS2YEARS", 3, 9999, 129.99, 1000, 2, "03_premiumplus_plan_offer", now + 180 * day, "Two years of Premium plus"),
                new Coupon("CREDITS500", PRODUCT_CREDITS, 399, 5.99, 500, 0, "07_credits_offer_500", now + 90 * day, "500 credits offer"),
                new Coupon("LAUNCH2020", 2, 999, 12.99, 300, 1, "02_premium_plan_launch", 1609459199000L, "Launch offer"));
    }

    static Plan planByProduct(int productId) {
        for (Plan p : BUSINESS_PLANS) if (p.productId == productId) return p;
        return null;
    }

    static Plan planByType(int planType) {
        for (Plan p : BUSINESS_PLANS) if (p.planType == planType) return p;
        return null;
    }

    /** Free credits per month of a BroadcastPlanType (personal plans count messages, business plans Km). */
    static int monthlyQuota(int planType) {
        if (planType == PLAN_PERSONAL) return PERSONAL_MONTHLY_MESSAGES;
        Plan p = planByType(planType);
        return p == null ? 0 : p.monthlyCredits;
    }

    static int maxRadius(int planType) {
        if (planType == PLAN_PERSONAL) return PERSONAL_RADIUS;
        Plan p = planByType(planType);
        return p == null ? 0 : p.maxRadius;
    }

    static String premiumPlayId() { return planByProduct(2).playStoreProdId; }
    static String premiumPlusPlayId() { return planByProduct(3).playStoreProdId; }

    Coupon coupon(String code) {
        if (code == null) return null;
        for (Coupon c : coupons) if (c.code.equalsIgnoreCase(code.trim())) return c;
        return null;
    }

    /** First still-running coupon for a product, shown as the featured offer. */
    Coupon offerFor(int productId, long now) {
        for (Coupon c : coupons) if (c.productId == productId && c.endsAt > now) return c;
        return null;
    }

    static boolean inRupees(String iso) {
        return "IN".equalsIgnoreCase(iso == null ? "IN" : iso.trim());
    }

    static double price(String iso, double inr, double usd) {
        return inRupees(iso) ? inr : usd;
    }

    static JsonObject cost(String iso, double inr, double usd) {
        JsonObject c = new JsonObject();
        c.addProperty("amount", price(iso, inr, usd));
        c.addProperty("curr", inRupees(iso) ? "\u20B9" : "$");
        c.addProperty("currencyCode", inRupees(iso) ? "INR" : "USD");
        return c;
    }

    static JsonObject regular(Plan p, String iso) {
        JsonObject r = new JsonObject();
        r.addProperty("monthlyCredits", p.monthlyCredits);
        r.addProperty("duration", p.years);
        r.add("cost", cost(iso, p.inr, p.usd));
        r.addProperty("productId", p.productId);
        r.addProperty("distance", p.maxRadius);
        r.addProperty("bonusCredits", p.bonusCredits);
        r.addProperty("playStoreProdId", p.playStoreProdId);
        return r;
    }

    static JsonObject offer(Coupon c, String iso) {
        JsonObject o = new JsonObject();
        o.addProperty("monthlyCredits", c.credits);
        o.addProperty("credits", c.credits);
        o.addProperty("duration", c.years);
        o.add("cost", cost(iso, c.inr, c.usd));
        o.addProperty("coupon", c.code);
        o.addProperty("title", c.title);
        return o;
    }

    /** One entry of getAllBroadcastPlans / getOfferingsForPremiumUpgrade. */
    JsonObject offering(Plan p, String iso, long now) {
        JsonObject o = new JsonObject();
        Coupon c = offerFor(p.productId, now);
        if (c != null) o.add("offer", offer(c, iso));
        o.add("regular", regular(p, iso));
        return o;
    }

    JsonObject creditsTopup(String iso, long now) {
        JsonObject o = new JsonObject();
        Coupon c = offerFor(PRODUCT_CREDITS, now);
        if (c != null) o.add("offer", offer(c, iso));
        JsonObject regular = new JsonObject();
        regular.add("cost", cost(iso, CREDIT_INR, CREDIT_USD));
        o.add("regular", regular);
        JsonArray packs = new JsonArray();
        for (Pack p : PACKS) {
            JsonObject j = new JsonObject();
            j.addProperty("qty", p.qty);
            j.addProperty("price", price(iso, p.inr, p.usd));
            j.addProperty("dispName", p.qty + " credits");
            j.addProperty("productId", p.playStoreProdId);
            packs.add(j);
        }
        o.add("packs", packs);
        return o;
    }

    static Pack packByPlayId(String playId) {
        for (Pack p : PACKS) if (p.playStoreProdId.equals(playId)) return p;
        return null;
    }
}
