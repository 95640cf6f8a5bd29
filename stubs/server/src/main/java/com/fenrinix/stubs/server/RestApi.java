// Stand-in for the app's REST server (in-memory state and endpoints), used for local runs and tests.
package com.fenrinix.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Endpoints of the app's two Retrofit interfaces that live code calls, on top of in-memory state.
 * Every reply is derived from that state or from the request. Errors are replied as status
 * "exception" with errMsg[0] = an error code the callers know (IU-100, FOLL-0, GRP-114, KCT-1,
 * MAX-MSG, MAX-CRED, CUP-001, ORD-001, PAY-002, AUT-101) or a stand-in code for cases the app does
 * not distinguish; errMsg[1] is a readable message.
 *
 * <p>Member calls (api/mem/*) identify the caller by the body's "auth"
 * {securityCode, deviceId, globalUserId}; the reply is encrypted with that user's registration-time
 * deviceId as key and securityCode as IV (see {@link StubServer#encrypt}).
 */
final class RestApi {

    // ------------------------------------------------------------------ plumbing

    static final class Reply {
        boolean ok = true;
        String fault = "";
        List<String> errMsg = new ArrayList<>();
        JsonElement data;
        String key, iv;
    }

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code, fault;

        ApiError(String code, String message, String fault) {
            super(message);
            this.code = code;
            this.fault = fault;
        }
    }

    private static final class Ctx {
        final JsonObject body;
        final User user;
        final long now = System.currentTimeMillis();

        Ctx(JsonObject body, User user) {
            this.body = body;
            this.user = user;
        }
    }

    private final Supplier<String> baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final Catalog catalog = new Catalog(System.currentTimeMillis());
    private final Map<String, Function<Ctx, JsonElement>> pub = new HashMap<>(), mem = new HashMap<>();

    // ------------------------------------------------------------------ state

    static final class User {
        long id, createdOn;
        String phone, iso, cryptoKey, deviceId, securityCode, fcmToken, apnType, fullName, publicName, quote, picture,
                dateOfBirth, monthYearOfBirth, yearOfBirth, registerType, deviceMake, carrier, publicId,
                awsAccessKey, awsSecretKey, pubnubAccessKey, pubnubPubKey, pubnubSubKey;
    }

    static final class PendingOtp {
        String otp, deviceId, iso;
        long created;
        int attempts;
    }

    static final class GpsProfile {
        long id, userId, linkedGroupId, createdOn;
        String displayName, locType, address, cityId, locality, stateShort, country, profilePic, version;
        double lat, lng;
        boolean active;
    }

    static final class Member {
        long userId, addedBy, joinedOn;
        boolean superAdmin, events, album, publish, addMember, isPublic;
        String title = "", howJoined = "";
    }

    static final class Group {
        long id, creatorId, createdOn, groupLocId, gpsProfileId;
        int type, credits, quotaUsed, curtainCount;
        String name, description = "", fullImageUrl = "", thumbnailUrl = "", confidentialFlag = "0", welcomeMessage = "",
                operatedByPubId = "", operatedByGroupName = "", publicId, code, channelName, address = "", zip = "",
                cityId = "", stateShort = "", country = "", quotaMonth = "";
        Double lat, lng;
        boolean home, deleted;
        final Map<Long, Member> members = new LinkedHashMap<>();
    }

    static final class Broadcast {
        long id, groupId, senderId, sentUtc;
        JsonObject feed;
        String senderName, senderPhone, mesgType, otherType;
        double lat, lng;
        int radius;
        boolean forPublic, forMembers, deleted;
        final Set<Long> likes = new HashSet<>(), seenBy = new HashSet<>();
    }

    static final class Choice {
        long id;
        String text, image, localImage;
    }

    static final class Poll {
        long id, createdBy, createdOn;
        String question, type, endDate;
        final List<Choice> choices = new ArrayList<>();
        final Map<Long, Long> votes = new HashMap<>();
    }

    static final class GroupLoc {
        long id, ownerId, groupId, createdOn;
        String placeId, phone, address, zip, cityId, locality, state, stateShort, country, storeCode;
        JsonElement categories;
        double lat, lng;
        int plan;
    }

    static final class PinToken {
        long id, userId, created;
        String pin, placeId;
        JsonObject request;
        boolean verified;
        int attempts;
    }

    static final class Order {
        long id, userId, target, created;
        String kind, iso, coupon, gtwProductId, checkoutPrice, status = "CREATED";
        int productId, credits;
        final List<JsonObject> confirmAttempts = new ArrayList<>();
    }

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, PendingOtp> pendingOtps = new HashMap<>();
    private final Map<Long, GpsProfile> profiles = new LinkedHashMap<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final Map<Long, Broadcast> broadcasts = new LinkedHashMap<>();
    private final Map<Long, JsonElement> largeTexts = new HashMap<>();
    private final Map<Long, Poll> polls = new HashMap<>();
    private final Map<Long, GroupLoc> groupLocs = new LinkedHashMap<>();
    private final Map<Long, PinToken> pinTokens = new HashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final List<JsonObject> spamReports = new ArrayList<>();
    private final List<JsonObject> claimRequests = new ArrayList<>();

    private long nextUser = 1001, nextGroup = 2001, nextProfile = 3001, nextMessage = 40001, nextText = 5001,
            nextPoll = 6001, nextChoice = 1, nextLoc = 7001, nextToken = 8001, nextOrder = 90001, nextPublicId = 500001;

    RestApi(Supplier<String> baseUrl) {
        this.baseUrl = baseUrl;
        pub.put("sendSimpleOtp", this::sendSimpleOtp);
        pub.put("simpleRegisterUser", this::simpleRegisterUser);

        mem.put("changeAccount", this::changeAccount);
        mem.put("changePhoneNumber", this::changePhoneNumber);
        mem.put("updateUserProfile", this::updateUserProfile);
        mem.put("updateProfileName", this::updateProfileName);
        mem.put("updatePublicProfile", this::updatePublicProfile);

        mem.put("createHomeLocGroup", this::createHomeLocGroup);
        mem.put("createGPSProfile", this::createGPSProfile);
        mem.put("deleteGPSProfile", this::deleteGPSProfile);

        mem.put("createLocalGroup", this::createLocalGroup);
        mem.put("groupPhotoUpdate", this::groupPhotoUpdate);
        mem.put("updateGroupInfo", this::updateGroupInfo);
        mem.put("deleteLocalGroup", this::deleteLocalGroup);
        mem.put("unfollow", this::unfollow);
        mem.put("updateGroupMember", this::updateGroupMember);
        mem.put("getPublicLocalGroup", this::getPublicLocalGroup);
        mem.put("joinLocalGroup", this::joinLocalGroup);

        mem.put("getLocalBroadcastAccountStatus", this::getLocalBroadcastAccountStatus);
        mem.put("broadcastLocal", this::broadcastLocal);
        mem.put("getBroadcastsForGPS", this::getBroadcastsForGPS);
        mem.put("updateLikesCount", this::updateLikesCount);
        mem.put("deleteBroadcastPublication", this::deleteBroadcastPublication);
        mem.put("spam", this::spam);
        mem.put("getLocalMessageInfoDetail", this::getLocalMessageInfoDetail);
        mem.put("saveLargeText", this::saveLargeText);
        mem.put("getLargeText", this::getLargeText);

        mem.put("createPoll", this::createPoll);
        mem.put("getPollData", this::getPollData);
        mem.put("getPollStats", this::getPollStats);
        mem.put("submitPollResponse", this::submitPollResponse);
        mem.put("submitPublicPollResponse", this::submitPollResponse);

        mem.put("checkBusinessClaim", this::checkBusinessClaim);
        mem.put("notifyBusinessVerificationRequest", this::notifyBusinessVerificationRequest);
        mem.put("checkEstablishment", this::checkEstablishment);
        mem.put("requestPinForLocation", this::requestPinForLocation);
        mem.put("validatePinForLocation", this::validatePinForLocation);
        mem.put("createVerifiedGroupLocation", this::createVerifiedGroupLocation);
        mem.put("addBroadcasterToGroup", this::addBroadcasterToGroup);
        mem.put("getLocalGroupAdminSettings", this::getLocalGroupAdminSettings);
        mem.put("addGroupLocation", this::addGroupLocation);
        mem.put("deleteGroupLocation", this::deleteGroupLocation);

        mem.put("getAllBroadcastPlans", this::getAllBroadcastPlans);
        mem.put("getOfferingsForPremiumUpgrade", this::getOfferingsForPremiumUpgrade);
        mem.put("getCreditsTopupData", this::getCreditsTopupData);
        mem.put("isFenrinixCouponValid", this::isFenrinixCouponValid);
        mem.put("createOrderForAddCredits", c -> createOrder(c, "credits"));
        mem.put("createOrderForMapLoc", c -> createOrder(c, "premium"));
        mem.put("createOrderForGroupLoc", c -> createOrder(c, "groupLoc"));
        mem.put("confirmPayment", this::confirmPayment);
        mem.put("confirmPaymentForLocation", this::confirmPayment);
        mem.put("getPayStatusForGroupLoc", this::getPayStatusForGroupLoc);
    }

    synchronized String summary() {
        return users.size() + " users, " + groups.size() + " groups, " + broadcasts.size() + " broadcasts, " + orders.size() + " orders";
    }

    /** Runs one REST call; {@code memPath} tells whether the path was api/mem/*. */
    synchronized Reply call(String endpoint, boolean memPath, JsonObject body) {
        Reply r = new Reply();
        try {
            if (endpoint.equals("simpleRegisterUser")) {
                // The app set decrypt_secret = deviceId and decrypt_iv = OTP+OTP before this call.
                r.key = s(body, "deviceId");
                String otp = s(body, "varUserOtp");
                r.iv = otp == null ? null : otp + otp;
            }
            Function<Ctx, JsonElement> h = (memPath ? mem : pub).get(endpoint);
            User user = null;
            if (memPath) {
                user = authenticate(body, r);
            }
            if (h == null) throw new ApiError("API-404", "No such endpoint: " + endpoint, "client");
            r.data = h.apply(new Ctx(body, user));
        } catch (ApiError e) {
            r.ok = false;
            r.fault = e.fault;
            r.errMsg.add(e.code);
            r.errMsg.add(e.getMessage());
            r.data = new JsonObject();
        } catch (RuntimeException e) {
            e.printStackTrace();
            r.ok = false;
            r.fault = "server";
            r.errMsg.add("SRV-500");
            r.errMsg.add(String.valueOf(e));
            r.data = new JsonObject();
        }
        return r;
    }

    /**
     * Finds the caller from "auth" (by globalUserId, else by deviceId) and sets the reply's key/IV
     * from that user, so that even the refusal can be decrypted by the app; then checks the
     * securityCode and the current deviceId.
     */
    private User authenticate(JsonObject body, Reply r) {
        JsonObject auth = o(body, "auth");
        User u = auth == null ? null : users.get(l(auth, "globalUserId"));
        if (u == null && auth != null && s(auth, "deviceId") != null) {
            for (User x : users.values()) if (s(auth, "deviceId").equals(x.deviceId)) u = x;
        }
        if (u == null) throw new ApiError("AUT-101", "Unknown member (auth missing or not registered)", "client");
        r.key = u.cryptoKey;
        r.iv = u.securityCode;
        if (!u.securityCode.equals(s(auth, "securityCode")) || !u.deviceId.equals(s(auth, "deviceId"))) {
            throw new ApiError("AUT-101", "Security code or device id does not match", "client");
        }
        return u;
    }

    // ------------------------------------------------------------------ registration and profile

    private JsonElement sendSimpleOtp(Ctx c) {
        String phone = digits(s(c.body, "phoneNumber"));
        if (phone.length() < 6) throw new ApiError("OTP-001", "phoneNumber (country code + number) required", "client");
        PendingOtp p = new PendingOtp();
        p.otp = String.format("%06d", random.nextInt(1_000_000));
        p.deviceId = randomHex(24);
        p.iso = s(c.body, "isoCode");
        p.created = c.now;
        pendingOtps.put(phone, p);
        return obj("otp", p.otp, "deviceId", p.deviceId);
    }

    /** Checks (and on success consumes) the pending OTP of a phone; refuses with IU-100 otherwise. */
    private void checkOtp(String phone, String deviceId, String otp, long now) {
        PendingOtp p = pendingOtps.get(phone);
        if (p == null || now - p.created > 15 * 60 * 1000L) {
            pendingOtps.remove(phone);
            throw new ApiError("IU-100", "No OTP pending for this number; request a new one", "client");
        }
        if (!p.deviceId.equals(deviceId) || !p.otp.equals(otp == null ? "" : otp.trim())) {
            if (++p.attempts >= 5) pendingOtps.remove(phone);
            throw new ApiError("IU-100", "Wrong OTP", "client");
        }
        pendingOtps.remove(phone);
    }

    private JsonElement simpleRegisterUser(Ctx c) {
        String phone = digits(s(c.body, "phoneNumber"));
        String deviceId = s(c.body, "deviceId");
        checkOtp(phone, deviceId, s(c.body, "varUserOtp"), c.now);
        User u = userByPhone(phone);
        if (u == null) {
            u = new User();
            u.id = nextUser++;
            u.createdOn = c.now;
            u.publicId = String.valueOf(nextPublicId++);
            u.awsAccessKey = "AKSTUB" + randomAlnum(14).toUpperCase();
            u.awsSecretKey = randomAlnum(40);
            u.pubnubAccessKey = randomAlnum(24);
            u.pubnubPubKey = "pub-stub-" + randomHex(16);
            u.pubnubSubKey = "sub-stub-" + randomHex(16);
            users.put(u.id, u);
        }
        u.phone = phone;
        u.iso = s(c.body, "isoCode");
        u.cryptoKey = deviceId;              // stays the key for all later replies, even after changePhoneNumber
        u.deviceId = deviceId;
        u.securityCode = randomAlnum(20);
        u.fullName = s(c.body, "fullName");
        u.fcmToken = s(c.body, "deviceApn");
        u.apnType = s(c.body, "deviceApnType");
        u.registerType = s(c.body, "registerType");
        u.deviceMake = s(c.body, "deviceMake");
        u.carrier = s(c.body, "mobileServiceProvider");

        JsonArray active = new JsonArray();
        for (Group g : groups.values()) if (!g.deleted && g.members.containsKey(u.id)) active.add(activeGroupJson(g));
        return obj("global_id", String.valueOf(u.id),
                "securityCode", u.securityCode,
                "varPhoneLength", String.valueOf(nationalLength(phone, u.iso)),
                "AWS_Access_Key", u.awsAccessKey,
                "AWS_Secret_Key", u.awsSecretKey,
                "gooApiKey", config("stub.googleApiKey", "STUB_GOOGLE_API_KEY"),
                "placesApiKey", config("stub.placesApiKey", "STUB_PLACES_API_KEY"),
                "accessKey", u.pubnubAccessKey,
                "pKey", u.pubnubPubKey,
                "sKey", u.pubnubSubKey,
                "defaultGroupAdminTitle", "Admin",
                "persRadius", Catalog.PERSONAL_RADIUS,
                "mesgValidity", Catalog.MESSAGE_VALIDITY_DAYS,
                "userQrcode", baseUrl.get() + "qr/u/" + u.publicId + ".png",
                "activeGroupModel", active);
    }

    private JsonElement changeAccount(Ctx c) {
        String id = s(c.body, "globalUserId");
        if (id != null && !id.equals(String.valueOf(c.user.id))) throw new ApiError("AUT-101", "globalUserId is not the caller", "client");
        if (s(c.body, "deviceApn") == null) throw new ApiError("ACC-001", "deviceApn required", "client");
        c.user.fcmToken = s(c.body, "deviceApn");
        if (s(c.body, "deviceApnType") != null) c.user.apnType = s(c.body, "deviceApnType");
        return new JsonObject();
    }

    private JsonElement changePhoneNumber(Ctx c) {
        String phone = digits(s(c.body, "newPhoneNumber"));
        String newDeviceId = s(c.body, "newDeviceId");
        User other = userByPhone(phone);
        if (other != null && other != c.user) throw new ApiError("PHN-001", "Number belongs to another member", "client");
        checkOtp(phone, newDeviceId, s(c.body, "otp"), c.now);
        c.user.phone = phone;
        if (s(c.body, "newIsoCode") != null) c.user.iso = s(c.body, "newIsoCode");
        c.user.deviceId = newDeviceId;       // the reply key (cryptoKey) is not changed, as in the app
        return new JsonObject();
    }

    private JsonElement updateUserProfile(Ctx c) {
        if (s(c.body, "fullName") != null) c.user.fullName = s(c.body, "fullName");
        if (s(c.body, "quote") != null) c.user.quote = s(c.body, "quote");
        if (s(c.body, "picture") != null) c.user.picture = s(c.body, "picture");
        return new JsonObject();
    }

    private JsonElement updateProfileName(Ctx c) {
        if (s(c.body, "fullName") != null) c.user.fullName = s(c.body, "fullName");
        if (s(c.body, "publicName") != null) c.user.publicName = s(c.body, "publicName");
        return new JsonObject();
    }

    private JsonElement updatePublicProfile(Ctx c) {
        if (s(c.body, "publicName") != null) c.user.publicName = s(c.body, "publicName");
        if (s(c.body, "dateofBirth") != null) c.user.dateOfBirth = s(c.body, "dateofBirth");
        if (s(c.body, "monthYearOfBirth") != null) c.user.monthYearOfBirth = s(c.body, "monthYearOfBirth");
        if (s(c.body, "yearOfBirth") != null) c.user.yearOfBirth = s(c.body, "yearOfBirth");
        return new JsonObject();
    }

    // ------------------------------------------------------------------ location profiles and home group

    private GpsProfile newProfile(User u, long linkedGroupId, String name, double lat, double lng, long now) {
        GpsProfile p = new GpsProfile();
        p.id = nextProfile++;
        p.userId = u.id;
        p.linkedGroupId = linkedGroupId;
        p.displayName = name;
        p.lat = lat;
        p.lng = lng;
        p.active = true;
        p.createdOn = now;
        profiles.put(p.id, p);
        return p;
    }

    private JsonElement createHomeLocGroup(Ctx c) {
        Double lat = d(c.body, "locLat"), lng = d(c.body, "locLong");
        if (lat == null || lng == null) throw new ApiError("LOC-001", "locLat and locLong required", "client");
        Group g = null;
        for (Group x : groups.values()) if (x.home && !x.deleted && x.creatorId == c.user.id) g = x;
        if (g == null) {
            g = newGroup(c.user, 5, c.now);
            g.home = true;
        } else {
            profiles.remove(g.gpsProfileId);   // the home moves: its old GPS profile goes
        }
        g.name = nz(s(c.body, "name"), nz(c.user.publicName, nz(c.user.fullName, "Home")));
        g.lat = lat;
        g.lng = lng;
        g.address = nz(s(c.body, "address"), "");
        g.zip = nz(s(c.body, "zip"), "");
        g.cityId = nz(s(c.body, "cityId"), "");
        g.stateShort = nz(s(c.body, "stateShort"), "");
        g.country = nz(s(c.body, "country"), "");
        GpsProfile p = newProfile(c.user, g.id, g.name, lat, lng, c.now);
        p.active = c.body.has("isActive") ? b(c.body, "isActive") : true;
        p.locType = "home";
        p.address = g.address;
        p.cityId = g.cityId;
        p.stateShort = g.stateShort;
        p.country = g.country;
        g.gpsProfileId = p.id;
        JsonObject r = groupIdentity(g);
        r.addProperty("quota", Catalog.monthlyQuota(planOf(g)));
        r.addProperty("gpsLocProfileId", String.valueOf(p.id));
        return r;
    }

    private JsonElement createGPSProfile(Ctx c) {
        Double lat = d(c.body, "locLat"), lng = d(c.body, "locLong");
        if (lat == null || lng == null) throw new ApiError("LOC-001", "locLat and locLong required", "client");
        GpsProfile p = newProfile(c.user, l(c.body, "linkedGroupId"), s(c.body, "displayName"), lat, lng, c.now);
        p.active = !c.body.has("isActive") || b(c.body, "isActive");
        p.locType = s(c.body, "locType");
        p.version = s(c.body, "appProfileVersion");
        p.address = s(c.body, "locAddress");
        p.cityId = s(c.body, "cityId");
        p.locality = s(c.body, "locality");
        p.stateShort = s(c.body, "stateShort");
        p.country = s(c.body, "country");
        p.profilePic = s(c.body, "profilePic");
        return obj("gpsGlobalProfileId", String.valueOf(p.id));
    }

    private JsonElement deleteGPSProfile(Ctx c) {
        GpsProfile p = profiles.get(l(c.body, "gpsProfileId"));
        if (p == null || p.userId != c.user.id) throw new ApiError("GPS-404", "No such location profile of the caller", "client");
        profiles.remove(p.id);
        Group g = groups.get(l(c.body, "groupId"));
        if (g != null && g.home && g.creatorId == c.user.id) deleteGroup(g);
        return new JsonObject();
    }

    // ------------------------------------------------------------------ groups

    private Group newGroup(User creator, int type, long now) {
        Group g = new Group();
        g.id = nextGroup++;
        g.type = type;
        g.creatorId = creator.id;
        g.createdOn = now;
        g.publicId = String.valueOf(nextPublicId++);
        g.code = randomAlnum(6).toUpperCase();
        g.channelName = "grp_" + g.id;
        Member m = new Member();
        m.userId = creator.id;
        m.superAdmin = m.events = m.album = m.publish = m.addMember = true;
        m.isPublic = true;
        m.title = "Admin";
        m.howJoined = "creator";
        m.joinedOn = now;
        m.addedBy = creator.id;
        g.members.put(creator.id, m);
        groups.put(g.id, g);
        return g;
    }

    private void deleteGroup(Group g) {
        g.deleted = true;
        GroupLoc loc = groupLocs.get(g.groupLocId);
        if (loc != null && loc.groupId == g.id) loc.groupId = 0;
    }

    private Group group(JsonObject body, String key) {
        Group g = groups.get(l(body, key));
        if (g == null || g.deleted) throw new ApiError("GRP-404", "No such group: " + s(body, key), "client");
        return g;
    }

    private Member member(Group g, User u) {
        return g.members.get(u.id);
    }

    private Group adminGroup(Ctx c, String key) {
        Group g = group(c.body, key);
        Member m = member(g, c.user);
        if (m == null || !m.superAdmin) throw new ApiError("GRP-ADM", "Caller is not a super admin of group " + g.id, "client");
        return g;
    }

    private JsonElement createLocalGroup(Ctx c) {
        int type = (int) l(c.body, "type");
        if (type != 1 && type != 3 && type != 4 && type != 5) throw new ApiError("GRP-001", "Unknown group type " + s(c.body, "type"), "client");
        String name = s(c.body, "name");
        if (name == null || name.isBlank()) throw new ApiError("GRP-002", "name required", "client");
        GroupLoc loc = null;
        long locId = l(c.body, "groupLocationId");
        if (locId > 0) {
            loc = groupLocs.get(locId);
            if (loc == null) throw new ApiError("GRP-LOC", "No such group location " + locId, "client");
            if (!verifiedFor(c.user, loc)) throw new ApiError("GRP-LOC", "Caller has not verified location " + locId, "client");
            Group old = groups.get(loc.groupId);
            if (old != null && !old.deleted) throw new ApiError("GRP-LOC", "Location " + locId + " already has group " + old.id, "client");
        }
        Group g = newGroup(c.user, type, c.now);
        g.name = name.trim();
        g.description = nz(s(c.body, "description"), "");
        g.fullImageUrl = nz(s(c.body, "fullImageUrl"), "");
        g.thumbnailUrl = nz(s(c.body, "thumbnailUrl"), g.fullImageUrl);
        g.confidentialFlag = nz(s(c.body, "confidentialFlag"), "0");
        g.welcomeMessage = nz(s(c.body, "welcomeMessage"), "");
        g.operatedByPubId = nz(s(c.body, "operatedByPubId"), "");
        g.operatedByGroupName = nz(s(c.body, "operatedByGroupName"), "");
        JsonArray ids = c.body.has("members") && c.body.get("members").isJsonArray() ? c.body.getAsJsonArray("members") : new JsonArray();
        for (JsonElement e : ids) {
            User mu = users.get(parseLong(e.isJsonPrimitive() ? e.getAsString() : null));
            if (mu != null && !g.members.containsKey(mu.id)) {
                Member m = new Member();
                m.userId = mu.id;
                m.howJoined = "added";
                m.addedBy = c.user.id;
                m.joinedOn = c.now;
                g.members.put(mu.id, m);
            }
        }
        if (loc != null) attachLocation(g, loc);
        else {
            GpsProfile p = profiles.get(l(c.body, "gpsLocProfileId"));
            if (p != null && p.userId == c.user.id) {
                g.lat = p.lat;
                g.lng = p.lng;
                g.address = nz(p.address, "");
            }
        }
        String creatorProfile = null;
        if (type == 5 && g.lat != null) {
            GpsProfile p = newProfile(c.user, g.id, g.name, g.lat, g.lng, c.now);
            p.locType = "work";
            p.address = g.address;
            g.gpsProfileId = p.id;
            creatorProfile = String.valueOf(p.id);
        }
        int plan = planOf(g);
        Catalog.Plan paid = Catalog.planByType(plan);
        JsonObject r = groupIdentity(g);
        r.addProperty("quota", Catalog.monthlyQuota(plan));
        r.addProperty("locLat", g.lat);
        r.addProperty("locLong", g.lng);
        r.addProperty("creatorGPSProfileId", creatorProfile);
        r.addProperty("bonusCredits", paid == null ? 0 : paid.bonusCredits());
        return r;
    }

    private JsonElement groupPhotoUpdate(Ctx c) {
        Group g = adminGroup(c, "groupId");
        g.fullImageUrl = nz(s(c.body, "fullImageUrl"), "");
        g.thumbnailUrl = g.fullImageUrl;
        return new JsonObject();
    }

    private JsonElement updateGroupInfo(Ctx c) {
        Group g = adminGroup(c, "groupId");
        if (s(c.body, "name") != null && !s(c.body, "name").isBlank()) g.name = s(c.body, "name").trim();
        if (s(c.body, "description") != null) g.description = s(c.body, "description");
        return new JsonObject();
    }

    private JsonElement deleteLocalGroup(Ctx c) {
        deleteGroup(adminGroup(c, "groupId"));
        return new JsonObject();
    }

    private JsonElement unfollow(Ctx c) {
        Group g = group(c.body, "groupId");
        if (g.members.remove(c.user.id) == null) throw new ApiError("FOLL-0", "Caller does not follow group " + g.id, "client");
        return new JsonObject();
    }

    private JsonElement updateGroupMember(Ctx c) {
        Group g = adminGroup(c, "groupId");
        JsonArray list = c.body.has("members") && c.body.get("members").isJsonArray() ? c.body.getAsJsonArray("members") : new JsonArray();
        List<Runnable> updates = new ArrayList<>();
        for (JsonElement e : list) {
            if (!e.isJsonObject()) continue;
            JsonObject j = e.getAsJsonObject();
            User mu = users.get(l(j, "globalUserId"));
            Member m = mu == null ? null : g.members.get(mu.id);
            if (m == null) throw new ApiError("GRP-114", "Member " + s(j, "globalUserId") + " is not in group " + g.id, "client");
            boolean wantsPublic = b(j, "public");
            if (wantsPublic && "1".equals(mu.apnType)) {
                throw new ApiError("KCT-1", "Member " + mu.id + " uses iOS and cannot be a public key contact", "client");
            }
            updates.add(() -> {
                m.superAdmin = b(j, "superAdmin");
                m.events = m.superAdmin || b(j, "events");
                m.album = m.superAdmin || b(j, "album");
                m.publish = m.superAdmin || b(j, "publish");
                m.addMember = m.superAdmin || b(j, "addMember");
                m.isPublic = wantsPublic;
                m.title = nz(s(j, "memberTitle"), "");
            });
        }
        updates.forEach(Runnable::run);
        return new JsonObject();
    }

    private Group groupByPublicId(String id) {
        if (id == null) return null;
        String code = id.contains("/") ? id.substring(id.lastIndexOf('/') + 1) : id;
        for (Group g : groups.values()) if (!g.deleted && g.publicId.equals(id)) return g;
        for (Group g : groups.values()) if (!g.deleted && g.code.equalsIgnoreCase(code)) return g;
        return null;
    }

    private JsonElement getPublicLocalGroup(Ctx c) {
        Group g = groupByPublicId(s(c.body, "publicGroupId"));
        if (g == null) throw new ApiError("GRP-404", "No public group " + s(c.body, "publicGroupId"), "client");
        GroupLoc loc = groupLocs.get(g.groupLocId);
        JsonArray keyContacts = new JsonArray();
        for (Member m : g.members.values()) {
            User mu = users.get(m.userId);
            if (!m.isPublic || mu == null) continue;
            keyContacts.add(obj("globalUserId", String.valueOf(mu.id), "publicProfileQrCode", baseUrl.get() + "qr/u/" + mu.publicId + ".png",
                    "public", "1", "groupMemberPublicId", mu.publicId, "memberTitle", m.title,
                    "name", nz(mu.publicName, mu.fullName), "thumbUrl", nz(mu.picture, "")));
        }
        JsonObject r = obj("globalGroupId", String.valueOf(g.id), "name", g.name, "groupPublicId", g.publicId, "groupCode", g.code,
                "address", g.address, "latitude", g.lat == null ? "" : String.valueOf(g.lat), "longitude", g.lng == null ? "" : String.valueOf(g.lng),
                "thumbnailUrl", g.thumbnailUrl, "fullImageUrl", g.fullImageUrl, "qrCode", qrUrl(g), "webUrl", webUrl(g),
                "phoneNumber", loc == null ? "" : loc.phone, "description", g.description,
                "totalMembers", String.valueOf(g.members.size()), "members", keyContacts,
                "isVerified", loc != null ? 1 : 0, "isBusiness", isBusiness(g) ? 1 : 0, "badgeId", 0, "isOperatedByUs", 0,
                "isPaused", false, "operatedByPubId", g.operatedByPubId, "operatedByGroupName", g.operatedByGroupName,
                "gpsLocProfId", g.gpsProfileId == 0 ? "" : String.valueOf(g.gpsProfileId),
                "mapLocationId", loc == null ? "" : loc.placeId, "mapServiceProvider", loc == null ? "" : "1",
                "status", 1, "monthlyQuota", Catalog.monthlyQuota(planOf(g)), "promoLine", g.welcomeMessage,
                "createdOn", String.valueOf(g.createdOn));
        return r;
    }

    private JsonElement joinLocalGroup(Ctx c) {
        Group g = groupByPublicId(s(c.body, "publicGroupId"));
        if (g == null) throw new ApiError("GRP-404", "No public group " + s(c.body, "publicGroupId"), "client");
        if (!g.members.containsKey(c.user.id)) {
            Member m = new Member();
            m.userId = c.user.id;
            m.howJoined = "public";
            m.addedBy = c.user.id;
            m.joinedOn = c.now;
            g.members.put(c.user.id, m);
        }
        return obj("channelName", g.channelName, "createdBy", String.valueOf(g.creatorId));
    }

    // ------------------------------------------------------------------ broadcasts

    /** BroadcastPlanType of a group: home groups are personal, others carry their location's plan. */
    private int planOf(Group g) {
        if (g.home) return Catalog.PLAN_PERSONAL;
        GroupLoc loc = groupLocs.get(g.groupLocId);
        return loc == null ? Catalog.NO_PLAN : loc.plan;
    }

    private boolean isBusiness(Group g) {
        return !g.home && g.groupLocId > 0;
    }

    private void rollQuota(Group g) {
        String month = YearMonth.now(ZoneOffset.UTC).toString();
        if (!month.equals(g.quotaMonth)) {
            g.quotaMonth = month;
            g.quotaUsed = 0;
        }
    }

    private static int renewsAt(int plan) {
        return plan == Catalog.NO_PLAN ? 0 : (int) YearMonth.now(ZoneOffset.UTC).plusMonths(1).atDay(1).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
    }

    private Group publisherGroup(Ctx c) {
        Group g = group(c.body, "groupId");
        Member m = member(g, c.user);
        if (m == null || !(m.superAdmin || m.publish)) throw new ApiError("GRP-ADM", "Caller cannot publish in group " + g.id, "client");
        return g;
    }

    private JsonElement getLocalBroadcastAccountStatus(Ctx c) {
        Group g = publisherGroup(c);
        rollQuota(g);
        int plan = planOf(g);
        return obj("memCount", g.members.size(), "quotaSize", Catalog.monthlyQuota(plan), "quotaUsed", g.quotaUsed,
                "accountType", String.valueOf(plan), "accountRenewsAt", renewsAt(plan), "credits", g.credits,
                "address", g.address, "broadcastPlanQuota", Catalog.monthlyQuota(plan), "hasTopics", 0,
                "lat", g.lat, "lng", g.lng, "basicBizRad", Catalog.BASIC_BIZ_RADIUS, "persRad", Catalog.PERSONAL_RADIUS,
                "badgeId", 0, "addCreditsPlayStoreProdId", Catalog.PLAY_ADD_CREDITS,
                "premiumPlayStoreProdId", Catalog.premiumPlayId(), "premiumPlusPlayStoreProdId", Catalog.premiumPlusPlayId(),
                "planMaxRadius", Catalog.maxRadius(plan), "citywideRad", Catalog.CITYWIDE_RADIUS);
    }

    private JsonElement broadcastLocal(Ctx c) {
        Group g = publisherGroup(c);
        JsonElement feedEl = c.body.get("data");
        if (feedEl == null || !feedEl.isJsonObject()) throw new ApiError("BRD-001", "data (GlobalFeed object) required", "client");
        rollQuota(g);
        int plan = planOf(g);
        if (plan == Catalog.NO_PLAN) throw new ApiError("MAX-CRED", "Group " + g.id + " has no broadcast plan", "client");
        boolean forPublic = !c.body.has("forPublic") || b(c.body, "forPublic");
        int covType = (int) l(c.body, "coverageDistType");
        int radius;
        switch (covType) {
            case 1: radius = Catalog.BASIC_BIZ_RADIUS; break;
            case 2: radius = (int) Math.max(0, l(c.body, "coverageDist")) * 1000; break;
            case 3: radius = Catalog.CITYWIDE_RADIUS; break;
            case 4: radius = Catalog.PERSONAL_RADIUS; break;
            default: radius = plan == Catalog.PLAN_PERSONAL ? Catalog.PERSONAL_RADIUS : Catalog.BASIC_BIZ_RADIUS;
        }
        if (plan != Catalog.PLAN_PERSONAL && covType != 3) radius = Math.min(radius, Catalog.maxRadius(plan));
        if (forPublic && radius <= 0) throw new ApiError("BRD-002", "Coverage distance required", "client");

        int quota = Catalog.monthlyQuota(plan);
        int free = Math.max(0, quota - g.quotaUsed);
        int cost = plan == Catalog.PLAN_PERSONAL ? 1 : Math.max(1, (radius + 999) / 1000);
        if (cost > free + g.credits) {
            throw plan == Catalog.PLAN_PERSONAL
                    ? new ApiError("MAX-MSG", "Monthly broadcast messages used up", "client")
                    : new ApiError("MAX-CRED", "Not enough credits (plan " + plan + ", balance " + (free + g.credits) + ", cost " + cost + ")", "client");
        }
        int fromFree = Math.min(free, cost), creditsBefore = g.credits;
        g.quotaUsed += fromFree;
        g.credits -= cost - fromFree;

        Broadcast m = new Broadcast();
        m.id = nextMessage++;
        m.groupId = g.id;
        m.senderId = c.user.id;
        m.sentUtc = c.now * 10_000L;
        m.senderName = s(c.body, "senderName");
        m.senderPhone = nz(s(c.body, "senderPhone"), "");
        m.mesgType = s(c.body, "mesgtype");
        m.otherType = s(c.body, "otherType");
        m.forPublic = forPublic;
        m.forMembers = b(c.body, "forMembers");
        m.radius = radius;
        Double lat = d(c.body, "overrideLat"), lng = d(c.body, "overrideLong");
        if (lat == null || lng == null || (lat == 0 && lng == 0)) {
            lat = g.lat;
            lng = g.lng;
        }
        if (forPublic && lat == null) throw new ApiError("BRD-003", "No place for the broadcast (group has no location)", "client");
        m.lat = lat == null ? 0 : lat;
        m.lng = lng == null ? 0 : lng;
        m.feed = feedEl.getAsJsonObject().deepCopy();
        JsonObject comm = m.feed.has("comm") && m.feed.get("comm").isJsonObject() ? m.feed.getAsJsonObject("comm") : new JsonObject();
        comm.addProperty("gl_mesg_id", String.valueOf(m.id));
        comm.addProperty("sent_utc", String.valueOf(m.sentUtc));
        comm.addProperty("receiver", String.valueOf(g.id));
        m.feed.add("comm", comm);
        broadcasts.put(m.id, m);

        Set<Long> targets = new HashSet<>();
        if (m.forPublic) {
            for (GpsProfile p : profiles.values()) {
                if (p.active && p.userId != c.user.id && distance(p.lat, p.lng, m.lat, m.lng) <= m.radius) targets.add(p.userId);
            }
        }
        if (m.forMembers) for (Long id : g.members.keySet()) if (id != c.user.id) targets.add(id);
        return obj("globalMessageId", String.valueOf(m.id), "targetCount", String.valueOf(targets.size()),
                // "total|balance": this month's allowance plus bought credits, and what is left of it now
                "remCount", (quota + creditsBefore) + "|" + (Math.max(0, quota - g.quotaUsed) + g.credits));
    }

    private JsonElement getBroadcastsForGPS(Ctx c) {
        Double lat = d(c.body, "lat"), lng = d(c.body, "lng");
        if (lat == null || lng == null) throw new ApiError("LOC-001", "lat and lng required", "client");
        long since = l(c.body, "sinceTimeStamp");
        long oldest = (c.now - Catalog.MESSAGE_VALIDITY_DAYS * 24L * 3600 * 1000) * 10_000L;
        JsonArray messages = new JsonArray();
        Map<Long, JsonObject> groupData = new LinkedHashMap<>();
        // oldest first, the order in which the app stores them
        for (Broadcast m : broadcasts.values()) {
            if (m.deleted || !m.forPublic || m.sentUtc <= since || m.sentUtc < oldest) continue;
            Group g = groups.get(m.groupId);
            if (g == null || g.deleted) continue;
            double dist = distance(lat, lng, m.lat, m.lng);
            if (dist > m.radius) continue;
            if (m.senderId != c.user.id) m.seenBy.add(c.user.id);
            JsonObject comm = m.feed.has("comm") && m.feed.get("comm").isJsonObject() ? m.feed.getAsJsonObject("comm") : new JsonObject();
            messages.add(obj("globalMessageId", String.valueOf(m.id), "message", m.feed, "messageType", m.mesgType,
                    "attachmentUrl", comm.has("media") && !comm.get("media").isJsonNull() ? comm.get("media").getAsString() : "",
                    "senderPhone", m.senderPhone, "distance", Math.round(dist * 10) / 10.0, "likesCount", m.likes.size(),
                    "submittedTime", String.valueOf(m.sentUtc), "globalGroupId", String.valueOf(g.id)));
            groupData.computeIfAbsent(g.id, k -> obj("globalGroupId", String.valueOf(g.id), "publicId", g.publicId,
                    "lat", g.lat == null ? m.lat : g.lat, "lng", g.lng == null ? m.lng : g.lng, "addr", g.address, "name", g.name,
                    "icon", g.thumbnailUrl, "cat", 0, "sec", 0, "isBusiness", isBusiness(g) ? 1 : 0,
                    "isVerified", g.groupLocId > 0 ? 1 : 0));
            if (messages.size() >= 100) break;
        }
        JsonArray likes = new JsonArray();
        JsonElement ids = c.body.get("likesMessageIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) {
                Broadcast m = broadcasts.get(parseLong(e.isJsonPrimitive() ? e.getAsString() : null));
                if (m != null) likes.add(obj("typ", 1, "likes_count", m.likes.size(), "global_message_id", String.valueOf(m.id)));
            }
        }
        JsonArray gd = new JsonArray();
        groupData.values().forEach(gd::add);
        return obj("messages", messages, "groupData", gd, "messageLikes", likes);
    }

    private Broadcast message(JsonObject body) {
        Broadcast m = broadcasts.get(l(body, "globalMessageId"));
        if (m == null) throw new ApiError("MSG-404", "No such message: " + s(body, "globalMessageId"), "client");
        return m;
    }

    private JsonElement updateLikesCount(Ctx c) {
        Broadcast m = message(c.body);
        if (m.deleted) throw new ApiError("MSG-404", "Message was unpublished", "client");
        if (l(c.body, "unlike") == 1) m.likes.remove(c.user.id);
        else m.likes.add(c.user.id);
        return obj("likesCount", m.likes.size());
    }

    private JsonElement deleteBroadcastPublication(Ctx c) {
        Broadcast m = message(c.body);
        Group g = groups.get(m.groupId);
        if (s(c.body, "groupId") != null && l(c.body, "groupId") != m.groupId) throw new ApiError("MSG-404", "Message is not in group " + s(c.body, "groupId"), "client");
        Member mem = g == null ? null : member(g, c.user);
        if (m.senderId != c.user.id && (mem == null || !mem.superAdmin)) throw new ApiError("GRP-ADM", "Only the sender or a super admin can unpublish", "client");
        m.deleted = true;
        return new JsonObject();
    }

    private JsonElement spam(Ctx c) {
        JsonObject r = obj("reportId", String.valueOf(spamReports.size() + 1), "by", String.valueOf(c.user.id),
                "reportedUser", s(c.body, "reportedUser"), "spamUser", s(c.body, "spamUser"), "groupId", s(c.body, "groupId"),
                "at", c.now);
        spamReports.add(r);
        return new JsonObject();
    }

    private JsonElement getLocalMessageInfoDetail(Ctx c) {
        Broadcast m = message(c.body);
        return obj("likesCount", String.valueOf(m.likes.size()), "seenCount", String.valueOf(m.seenBy.size()));
    }

    private JsonElement saveLargeText(Ctx c) {
        JsonElement t = c.body.get("largeText");
        if (t == null || t.isJsonNull()) throw new ApiError("TXT-001", "largeText required", "client");
        long id = nextText++;
        largeTexts.put(id, t.deepCopy());
        return obj("largeTextId", String.valueOf(id));
    }

    private JsonElement getLargeText(Ctx c) {
        JsonElement t = largeTexts.get(l(c.body, "largeTextId"));
        if (t == null) throw new ApiError("TXT-404", "No such large text: " + s(c.body, "largeTextId"), "client");
        return obj("largeTextString", t.deepCopy());
    }

    // ------------------------------------------------------------------ polls

    private JsonElement createPoll(Ctx c) {
        String question = s(c.body, "question");
        JsonElement choices = c.body.get("choices");
        if (question == null || choices == null || !choices.isJsonArray() || choices.getAsJsonArray().size() < 2) {
            throw new ApiError("POL-001", "question and at least two choices required", "client");
        }
        Poll p = new Poll();
        p.id = nextPoll++;
        p.createdBy = c.user.id;
        p.createdOn = c.now;
        p.question = question;
        p.type = nz(s(c.body, "pollChoicetyp"), "1");
        p.endDate = s(c.body, "pollEndDate");
        for (JsonElement e : choices.getAsJsonArray()) {
            if (!e.isJsonObject()) continue;
            Choice ch = new Choice();
            ch.id = nextChoice++;
            ch.text = s(e.getAsJsonObject(), "choiceText");
            ch.image = s(e.getAsJsonObject(), "choiceImage");
            ch.localImage = s(e.getAsJsonObject(), "localImage");
            p.choices.add(ch);
        }
        polls.put(p.id, p);
        return pollJson(p, c.user, c.now);
    }

    private JsonObject pollJson(Poll p, User caller, long now) {
        JsonArray choices = new JsonArray();
        for (Choice ch : p.choices) {
            choices.add(obj("choiceId", String.valueOf(ch.id), "choiceText", ch.text, "choiceImage", ch.image,
                    "localImage", p.createdBy == caller.id ? ch.localImage : null, "votesForChoice", votes(p, ch.id)));
        }
        Long mine = p.votes.get(caller.id);
        return obj("pollId", String.valueOf(p.id), "pollQuestion", p.question, "pollType", p.type, "choices", choices,
                "createdBy", String.valueOf(p.createdBy), "createdOn", String.valueOf(p.createdOn), "pollEndDate", p.endDate,
                "selectedChoiceId", mine == null ? null : String.valueOf(mine), "hasFinalStats", ended(p, now));
    }

    private static long votes(Poll p, long choiceId) {
        return p.votes.values().stream().filter(v -> v == choiceId).count();
    }

    private static boolean ended(Poll p, long now) {
        long end = parseLong(p.endDate);
        return end > 0 && now > end;
    }

    private Poll poll(JsonObject body) {
        Poll p = polls.get(l(body, "pollId"));
        if (p == null) throw new ApiError("POL-404", "No such poll: " + s(body, "pollId"), "client");
        return p;
    }

    private JsonObject pollStats(Poll p) {
        JsonArray stats = new JsonArray();
        for (Choice ch : p.choices) stats.add(obj("choiceId", String.valueOf(ch.id), "count", String.valueOf(votes(p, ch.id))));
        return obj("pollstats", stats);
    }

    private JsonElement getPollData(Ctx c) {
        return pollJson(poll(c.body), c.user, c.now);
    }

    private JsonElement getPollStats(Ctx c) {
        return pollStats(poll(c.body));
    }

    private JsonElement submitPollResponse(Ctx c) {
        Poll p = poll(c.body);
        if (ended(p, c.now)) throw new ApiError("POL-002", "Poll has ended", "client");
        long choice = l(c.body, "pollChoiceId");
        if (p.choices.stream().noneMatch(ch -> ch.id == choice)) throw new ApiError("POL-003", "No such choice " + s(c.body, "pollChoiceId"), "client");
        p.votes.put(c.user.id, choice);
        return pollStats(p);
    }

    // ------------------------------------------------------------------ business verification and group locations

    private GroupLoc locByPlace(String placeId) {
        if (placeId == null) return null;
        for (GroupLoc g : groupLocs.values()) if (placeId.equals(g.placeId)) return g;
        return null;
    }

    /** The caller controls a location's phone: same number, a PIN verified for its place, or its creator. */
    private boolean verifiedFor(User u, GroupLoc loc) {
        if (loc.ownerId == u.id || samePhone(u.phone, loc.phone)) return true;
        for (PinToken t : pinTokens.values()) if (t.verified && t.userId == u.id && loc.placeId.equals(t.placeId)) return true;
        return false;
    }

    private JsonElement establishment(GroupLoc loc) {
        if (loc == null) return obj("groupLocId", 0, "oldPlanType", 0, "oldGroupId", 0, "oldGlobalUserId", 0);
        Group g = groups.get(loc.groupId);
        boolean live = g != null && !g.deleted;
        return obj("groupLocId", loc.id, "oldPlanType", loc.plan, "oldGroupId", live ? g.id : 0, "oldGlobalUserId", live ? g.creatorId : 0);
    }

    private GroupLoc createLocation(User owner, JsonObject req, long now) {
        String placeId = s(req, "mapLocationId");
        GroupLoc existing = locByPlace(placeId);
        if (existing != null) return existing;
        Double lat = d(req, "latitude"), lng = d(req, "longitude");
        if (placeId == null || lat == null || lng == null) throw new ApiError("LOC-001", "mapLocationId, latitude and longitude required", "client");
        GroupLoc loc = new GroupLoc();
        loc.id = nextLoc++;
        loc.ownerId = owner.id;
        loc.placeId = placeId;
        loc.phone = digits(s(req, "phone"));
        loc.address = nz(s(req, "address"), "");
        loc.zip = nz(s(req, "zip"), "");
        loc.cityId = s(req, "cityId");
        loc.locality = s(req, "locality");
        loc.state = s(req, "state");
        loc.stateShort = s(req, "stateShortName");
        loc.country = s(req, "country");
        loc.categories = req.get("businessCategory");
        loc.lat = lat;
        loc.lng = lng;
        loc.storeCode = "S" + loc.id;
        loc.createdOn = now;
        groupLocs.put(loc.id, loc);
        return loc;
    }

    private JsonElement checkBusinessClaim(Ctx c) {
        String placeId = s(c.body, "placeId");
        GroupLoc loc = locByPlace(placeId);
        if (loc != null && !loc.phone.isEmpty()) return obj("status", 1, "phone", loc.phone);
        // A recorded request is taken as the team's approval of the requester's number in this stand-in.
        for (int i = claimRequests.size() - 1; i >= 0; i--) {
            JsonObject r = claimRequests.get(i);
            if (placeId != null && placeId.equals(s(r, "placeId")) && s(r, "phoneNumber") != null) {
                return obj("status", 1, "phone", s(r, "phoneNumber"));
            }
        }
        return obj("status", 0, "phone", null);
    }

    private JsonElement notifyBusinessVerificationRequest(Ctx c) {
        if (s(c.body, "placeId") == null) throw new ApiError("LOC-001", "placeId required", "client");
        JsonObject r = c.body.deepCopy();
        r.remove("auth");
        r.addProperty("by", String.valueOf(c.user.id));
        r.addProperty("at", c.now);
        if (s(r, "phoneNumber") != null) r.addProperty("phoneNumber", digits(s(r, "phoneNumber")));
        claimRequests.add(r);
        return obj("status", 1);
    }

    private JsonElement checkEstablishment(Ctx c) {
        return establishment(locByPlace(s(c.body, "placeId")));
    }

    private JsonElement requestPinForLocation(Ctx c) {
        if (s(c.body, "mapLocationId") == null || digits(s(c.body, "phone")).isEmpty()) {
            throw new ApiError("PIN-003", "mapLocationId and phone required", "client");
        }
        PinToken t = new PinToken();
        t.id = nextToken++;
        t.userId = c.user.id;
        t.created = c.now;
        t.pin = String.format("%04d", random.nextInt(10_000));
        t.placeId = s(c.body, "mapLocationId");
        t.request = c.body.deepCopy();
        t.request.remove("auth");
        pinTokens.put(t.id, t);
        // No SMS or voice gateway here: the PIN goes back as testOtp.
        return obj("tokenId", String.valueOf(t.id), "phoneTypeText", "1".equals(s(c.body, "phoneType")) ? "mobile" : "landline",
                "testOtp", t.pin);
    }

    private JsonElement validatePinForLocation(Ctx c) {
        PinToken t = pinTokens.get(l(c.body, "tokenId"));
        if (t == null || t.userId != c.user.id || c.now - t.created > 30 * 60 * 1000L || t.attempts >= 5) {
            throw new ApiError("PIN-001", "Unknown or expired PIN request", "client");
        }
        String pin = s(c.body, "pin");
        if (!t.pin.equals(pin == null ? "" : pin.trim())) {
            t.attempts++;
            throw new ApiError("PIN-002", "Wrong PIN", "client");
        }
        t.verified = true;
        return establishment(createLocation(c.user, t.request, c.now));
    }

    private JsonElement createVerifiedGroupLocation(Ctx c) {
        String placeId = s(c.body, "mapLocationId");
        boolean viaPin = false;
        for (PinToken t : pinTokens.values()) if (t.verified && t.userId == c.user.id && t.placeId.equals(placeId)) viaPin = true;
        if (!viaPin && !samePhone(c.user.phone, s(c.body, "phone"))) {
            throw new ApiError("PIN-004", "The business number is not the caller's and no PIN was verified", "client");
        }
        return establishment(createLocation(c.user, c.body, c.now));
    }

    private JsonElement addBroadcasterToGroup(Ctx c) {
        Group g = group(c.body, "groupId");
        GroupLoc loc = groupLocs.get(g.groupLocId);
        if (loc == null) throw new ApiError("GRP-LOC", "Group " + g.id + " has no verified location", "client");
        if (!verifiedFor(c.user, loc)) throw new ApiError("PIN-004", "Caller has not verified this business", "client");
        Member m = g.members.computeIfAbsent(c.user.id, id -> {
            Member x = new Member();
            x.userId = id;
            x.howJoined = "verified";
            x.addedBy = id;
            x.joinedOn = c.now;
            return x;
        });
        m.publish = true;
        if (b(c.body, "isSuperAdmin")) m.superAdmin = m.events = m.album = m.addMember = true;
        return new JsonObject();
    }

    private JsonElement getLocalGroupAdminSettings(Ctx c) {
        Group g = adminGroup(c, "groupId");
        rollQuota(g);
        int plan = planOf(g);
        return obj("broadcastAccType", String.valueOf(plan), "credits", g.credits, "accountRenewsAt", renewsAt(plan),
                "address", g.address, "groupLocId", g.groupLocId > 0 ? String.valueOf(g.groupLocId) : null,
                "curtainCount", g.curtainCount, "broadcastPlanQuota", Catalog.monthlyQuota(plan), "quotaUsed", g.quotaUsed,
                "addCreditsPlayStoreProdId", Catalog.PLAY_ADD_CREDITS, "premiumPlayStoreProdId", Catalog.premiumPlayId(),
                "premiumPlusPlayStoreProdId", Catalog.premiumPlusPlayId());
    }

    private void attachLocation(Group g, GroupLoc loc) {
        g.groupLocId = loc.id;
        g.lat = loc.lat;
        g.lng = loc.lng;
        g.address = loc.address;
        g.zip = loc.zip;
        loc.groupId = g.id;
    }

    private JsonElement addGroupLocation(Ctx c) {
        Group g = adminGroup(c, "groupId");
        GroupLoc loc = groupLocs.get(l(c.body, "groupLocationId"));
        if (loc == null) throw new ApiError("GRP-LOC", "No such group location " + s(c.body, "groupLocationId"), "client");
        if (!verifiedFor(c.user, loc)) throw new ApiError("PIN-004", "Caller has not verified this business", "client");
        Group old = groups.get(loc.groupId);
        if (old != null && !old.deleted && old != g) throw new ApiError("GRP-LOC", "Location already belongs to group " + old.id, "client");
        GroupLoc previous = groupLocs.get(g.groupLocId);
        if (previous != null && previous != loc) previous.groupId = 0;
        attachLocation(g, loc);
        return obj("groupLocationId", loc.id, "lat", String.valueOf(loc.lat), "lng", String.valueOf(loc.lng), "address", loc.address,
                "webUrl", webUrl(g), "zipcode", loc.zip, "storeCode", loc.storeCode);
    }

    private JsonElement deleteGroupLocation(Ctx c) {
        Group g = adminGroup(c, "groupId");
        long locId = l(c.body, "groupLocationId");
        if (g.groupLocId == 0 || (locId != 0 && locId != g.groupLocId)) throw new ApiError("GRP-LOC", "Group " + g.id + " has no location " + locId, "client");
        GroupLoc loc = groupLocs.get(g.groupLocId);
        if (loc != null) loc.groupId = 0;
        g.groupLocId = 0;
        return new JsonObject();
    }

    // ------------------------------------------------------------------ plans, coupons, orders, payments

    private JsonElement getAllBroadcastPlans(Ctx c) {
        JsonArray list = new JsonArray();
        for (Catalog.Plan p : Catalog.BUSINESS_PLANS) list.add(catalog.offering(p, s(c.body, "iso"), c.now));
        return list;
    }

    private JsonElement getOfferingsForPremiumUpgrade(Ctx c) {
        Catalog.Plan p = Catalog.planByProduct((int) l(c.body, "productId"));
        if (p == null || p.productId() == 1) throw new ApiError("PRD-001", "No upgrade product " + s(c.body, "productId"), "client");
        return catalog.offering(p, s(c.body, "iso"), c.now);
    }

    private JsonElement getCreditsTopupData(Ctx c) {
        return catalog.creditsTopup(s(c.body, "iso"), c.now);
    }

    private boolean couponUsed(User u, String code) {
        for (Order o : orders.values()) if (o.userId == u.id && "PAID".equals(o.status) && code.equalsIgnoreCase(o.coupon)) return true;
        return false;
    }

    private JsonElement isFenrinixCouponValid(Ctx c) {
        Catalog.Coupon k = catalog.coupon(s(c.body, "coupon"));
        String iso = s(c.body, "iso");
        if (k == null || k.productId() != (int) l(c.body, "productId")) {
            return obj("isValid", false, "offerEnds", 0, "amount", 0, "credits", 0, "years", 0, "gtwproductId", "");
        }
        boolean valid = k.endsAt() > c.now && !couponUsed(c.user, k.code());
        return obj("isValid", valid, "offerEnds", k.endsAt(), "amount", valid ? Catalog.price(iso, k.inr(), k.usd()) : 0,
                "credits", valid ? k.credits() : 0, "years", valid ? k.years() : 0, "gtwproductId", valid ? k.gtwProductId() : "");
    }

    private JsonElement createOrder(Ctx c, String kind) {
        Order o = new Order();
        o.kind = kind;
        o.iso = s(c.body, "iso");
        o.coupon = s(c.body, "coupon") == null || s(c.body, "coupon").isBlank() ? null : s(c.body, "coupon").trim();
        o.gtwProductId = s(c.body, "gtwProductId");
        o.checkoutPrice = s(c.body, "checkoutPrice");
        switch (kind) {
            case "credits":
                o.target = adminGroup(c, "groupId").id;
                o.productId = Catalog.PRODUCT_CREDITS;
                o.credits = (int) l(c.body, "creditsReq");
                break;
            case "premium":
                o.target = adminGroup(c, "groupId").id;
                o.productId = (int) l(c.body, "productId");
                if (o.productId != 2 && o.productId != 3) throw new ApiError("PRD-001", "No upgrade product " + o.productId, "client");
                break;
            default: {
                GroupLoc loc = groupLocs.get(l(c.body, "groupLocId"));
                if (loc == null) throw new ApiError("GRP-LOC", "No such group location " + s(c.body, "groupLocId"), "client");
                if (!verifiedFor(c.user, loc)) throw new ApiError("PIN-004", "Caller has not verified this business", "client");
                o.target = loc.id;
                o.productId = (int) l(c.body, "productId");
                if (Catalog.planByProduct(o.productId) == null) throw new ApiError("PRD-001", "No business plan " + o.productId, "client");
            }
        }
        if (o.coupon != null) {
            Catalog.Coupon k = catalog.coupon(o.coupon);
            if (k == null || k.productId() != o.productId || k.endsAt() <= c.now) throw new ApiError("ORD-001", "Invalid coupon " + o.coupon, "client");
            if (couponUsed(c.user, k.code())) throw new ApiError("CUP-001", "Coupon already used", "client");
            o.credits = Math.max(o.credits, k.credits());
        } else if (kind.equals("credits")) {
            Catalog.Pack p = Catalog.packByPlayId(o.gtwProductId);
            if (p == null) throw new ApiError("ORD-002", "Unknown credit pack " + o.gtwProductId, "client");
            if (o.credits <= 0) o.credits = p.qty();
        }
        o.id = nextOrder++;
        o.userId = c.user.id;
        o.created = c.now;
        orders.put(o.id, o);
        return obj("orderId", String.valueOf(o.id));
    }

    /**
     * confirmPayment / confirmPaymentForLocation. There is no Play Store to ask, so no purchase can be
     * verified: the attempt is recorded, the order stays unpaid, and the call is refused with PAY-002.
     */
    private JsonElement confirmPayment(Ctx c) {
        Order o = orders.get(l(c.body, "orderId"));
        if (o == null || o.userId != c.user.id) throw new ApiError("ORD-404", "No such order of the caller: " + s(c.body, "orderId"), "client");
        JsonObject attempt = c.body.deepCopy();
        attempt.remove("auth");
        attempt.addProperty("at", c.now);
        o.confirmAttempts.add(attempt);
        o.status = "UNVERIFIED";
        throw new ApiError("PAY-002", "Payment could not be verified (no Play Store in this environment); order " + o.id + " stays unpaid", "server");
    }

    private JsonElement getPayStatusForGroupLoc(Ctx c) {
        GroupLoc loc = groupLocs.get(l(c.body, "groupLocId"));
        if (loc == null) throw new ApiError("GRP-LOC", "No such group location " + s(c.body, "groupLocId"), "client");
        return obj("broadcastPlan", loc.plan);
    }

    // ------------------------------------------------------------------ JSON views

    private String webUrl(Group g) {
        return baseUrl.get() + "g/" + g.code;
    }

    private String qrUrl(Group g) {
        return baseUrl.get() + "qr/g/" + g.code + ".png";
    }

    private JsonObject groupIdentity(Group g) {
        User creator = users.get(g.creatorId);
        return obj("groupId", String.valueOf(g.id), "channelName", g.channelName, "publicGroupId", g.publicId,
                "publicGroupCode", g.code, "qrCode", qrUrl(g), "webUrl", webUrl(g),
                "groupCreatorPublicId", creator == null ? null : creator.publicId,
                "groupCreatorQrCodeUrl", creator == null ? null : baseUrl.get() + "qr/u/" + creator.publicId + ".png");
    }

    /** ActiveGroupModel entry of the registration reply (groups a returning number is still in). */
    private JsonObject activeGroupJson(Group g) {
        User creator = users.get(g.creatorId);
        GroupLoc loc = groupLocs.get(g.groupLocId);
        JsonArray members = new JsonArray();
        for (Member m : g.members.values()) {
            User mu = users.get(m.userId);
            if (mu == null) continue;
            members.add(obj("globalUserId", String.valueOf(mu.id), "publicProfileQrCode", baseUrl.get() + "qr/u/" + mu.publicId + ".png",
                    "createdOn", String.valueOf(m.joinedOn), "createdBy", m.addedBy, "groupId", g.id,
                    "events", m.events ? 1 : 0, "album", m.album ? 1 : 0, "public", m.isPublic ? "1" : "0",
                    "publish", m.publish ? 1 : 0, "addMember", m.addMember ? 1 : 0, "superAdmin", m.superAdmin ? 1 : 0,
                    "groupMemberPublicId", mu.publicId, "mobileNo", mu.phone, "name", nz(mu.publicName, mu.fullName),
                    "memberTitle", m.title, "thumbUrl", nz(mu.picture, ""), "howJoined", m.howJoined, "status", "1"));
        }
        return obj("groupId", String.valueOf(g.id), "name", g.name, "address", g.address, "description", g.description,
                "totalMembers", String.valueOf(g.members.size()), "createdOn", String.valueOf(g.createdOn), "type", String.valueOf(g.type),
                "groupCode", g.code, "channelName", g.channelName, "confidentialFlag", g.confidentialFlag,
                "createdBy", String.valueOf(g.creatorId), "createdByName", creator == null ? null : nz(creator.publicName, creator.fullName),
                "phoneNumber", loc == null ? "" : loc.phone, "createdByMobileNo", creator == null ? null : creator.phone,
                "createdByThumbUrl", creator == null ? null : nz(creator.picture, ""), "thumbnailUrl", g.thumbnailUrl,
                "fullImageUrl", g.fullImageUrl, "qrCode", qrUrl(g), "webUrl", webUrl(g), "storeCode", loc == null ? "" : loc.storeCode,
                "monthlyQuota", Catalog.monthlyQuota(planOf(g)), "isVerified", loc == null ? 0 : 1, "isOperatedByUs", 0,
                "isPaused", false, "groupPublicId", g.publicId, "groupJoinStatus", 1, "curtainCount", g.curtainCount,
                "groupMembers", members);
    }

    // ------------------------------------------------------------------ helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            JsonElement e;
            if (v == null) e = JsonNull.INSTANCE;
            else if (v instanceof JsonElement) e = (JsonElement) v;
            else if (v instanceof Number) e = new JsonPrimitive((Number) v);
            else if (v instanceof Boolean) e = new JsonPrimitive((Boolean) v);
            else e = new JsonPrimitive(String.valueOf(v));
            o.add((String) kv[i], e);
        }
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject o(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static long l(JsonObject o, String k) {
        return parseLong(s(o, k));
    }

    static long parseLong(String v) {
        try {
            return v == null ? 0 : new BigDecimal(v.trim()).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Double d(JsonObject o, String k) {
        try {
            String v = s(o, k);
            return v == null || v.isBlank() ? null : Double.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean b(JsonObject o, String k) {
        String v = s(o, k);
        return v != null && (v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("yes"));
    }

    static String nz(String v, String dflt) {
        return v == null || v.isEmpty() ? dflt : v;
    }

    static String digits(String v) {
        return v == null ? "" : v.replaceAll("[^0-9]", "");
    }

    /** Same number when the last 10 digits (or all, if shorter) agree; at least 7 digits each. */
    static boolean samePhone(String a, String b) {
        String x = digits(a), y = digits(b);
        if (x.length() < 7 || y.length() < 7) return false;
        int n = Math.min(10, Math.min(x.length(), y.length()));
        return x.substring(x.length() - n).equals(y.substring(y.length() - n));
    }

    private User userByPhone(String phone) {
        for (User u : users.values()) if (digits(u.phone).equals(phone)) return u;
        return null;
    }

    private static final Map<String, String> DIAL_CODES = Map.of("IN", "91", "US", "1", "CA", "1", "GB", "44", "AE", "971",
            "SG", "65", "AU", "61", "DE", "49", "FR", "33");

    static int nationalLength(String phone, String iso) {
        String cc = iso == null ? null : DIAL_CODES.get(iso.toUpperCase());
        if (cc != null && phone.startsWith(cc) && phone.length() > cc.length() + 5) return phone.length() - cc.length();
        return Math.min(10, phone.length());
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6_371_000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String config(String property, String env) {
        String v = System.getProperty(property);
        if (v == null) v = System.getenv(env);
        return v == null ? "" : v;
    }

    private String randomHex(int n) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < n) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    private String randomAlnum(int n) {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        while (sb.length() < n) sb.append(abc.charAt(random.nextInt(abc.length())));
        return sb.toString();
    }
}
