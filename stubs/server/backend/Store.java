/* Stand-in for the app's server (its data side): the in-memory state the replacement back end works
 * on (users, votes, matches, messages, orders, media), loaded from the seed files in the data
 * folder and reloaded by reset(). Plain public fields so tests can inspect and prepare it. */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public static class User {
        public long id;
        public String euid, firstName, loginToken, apiToken, gender, interestedGender, sexualOrientation;
        public String birthdate, country, lop, firebaseToken, about;
        public Integer interestedAgeStart, interestedAgeEnd, searchDistance, visibilityAll = 1, visibilityMap = 1;
        public Double lat, lon;
        public List<Image> images = new ArrayList<>();
        public Map<String, String> lastWork, lastEducation;
        public List<String> lookingFor;
        /** Set by a finalized unlimited-swipe order: no daily vote limit. */
        public boolean unlimitedVotes;

        public String quickImage() {
            for (Image i : images) if (i.order == 1) return i.code;
            return null;
        }

        public Integer age() {
            try {
                return birthdate == null ? null : Period.between(LocalDate.parse(birthdate), LocalDate.now()).getYears();
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    public static class Image {
        public String code;
        public int order;

        public Image(String code, int order) {
            this.code = code;
            this.order = order;
        }
    }

    /** Seed entries give minutesAgo; load turns it into the time stamp at. */
    public static class Timed {
        public long at;
        Long minutesAgo;
    }

    public static class Vote extends Timed {
        public String voter, target, vote;
    }

    public static class Match extends Timed {
        public String a, b, blockedBy;

        public boolean blocked() {
            return blockedBy != null;
        }

        public String other(String euid) {
            return euid.equals(a) ? b : a;
        }
    }

    public static class Msg extends Timed {
        public long id;
        public String from, to, body, subject;
        public boolean read;
    }

    public static class Order {
        public String id, euid, productId, offerId, currency;
        public Double price;
        public boolean finalized;
        public Map<String, String> data;
    }

    public static class Media {
        public String code, owner;
        public byte[] bytes;
    }

    private static class Seed {
        List<User> users = new ArrayList<>();
        List<Vote> votes = new ArrayList<>();
        List<Match> matches = new ArrayList<>();
        List<Msg> messages = new ArrayList<>();
    }

    public final File dir;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, User> byLoginToken = new LinkedHashMap<>();
    public final Map<String, User> byApiToken = new LinkedHashMap<>();
    public final List<Vote> votes = new ArrayList<>();
    public final List<Match> matches = new ArrayList<>();
    public final List<Msg> messages = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<String, Media> media = new LinkedHashMap<>();
    public JsonObject settings, catalog;
    public int dailyVoteLimit, messagePageSize;
    public long nextUserId, nextMessageId, nextOrderId, nextMediaId;

    public Store(File dir) {
        this.dir = dir;
        load();
    }

    /** Drops everything and reads the seed files again. */
    public synchronized void load() {
        users.clear(); byLoginToken.clear(); byApiToken.clear();
        votes.clear(); matches.clear(); messages.clear(); orders.clear(); media.clear();
        settings = json("settings.json").getAsJsonObject();
        catalog = json("catalog.json").getAsJsonObject();
        dailyVoteLimit = settings.get("dailyVoteLimit").getAsInt();
        messagePageSize = settings.get("messagePageSize").getAsInt();
        Seed seed = new Gson().fromJson(json("users.json"), Seed.class);
        long now = System.currentTimeMillis();
        List<Timed> timed = new ArrayList<>(seed.votes);
        timed.addAll(seed.matches);
        timed.addAll(seed.messages);
        for (Timed t : timed) t.at = now - (t.minutesAgo == null ? 0 : t.minutesAgo) * 60_000L;
        nextUserId = 1;
        nextMessageId = 1;
        nextOrderId = 1;
        nextMediaId = 1;
        for (User u : seed.users) {
            add(u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        votes.addAll(seed.votes);
        matches.addAll(seed.matches);
        for (Msg m : seed.messages) {
            if (m.id == 0) m.id = nextMessageId;
            nextMessageId = Math.max(nextMessageId, m.id + 1);
            messages.add(m);
        }
        File[] files = new File(dir, "media").listFiles();
        if (files != null) for (File f : files) {
            Media m = new Media();
            m.code = f.getName();
            m.bytes = read(f);
            media.put(m.code, m);
        }
    }

    /** Indexes a user by euid, login token and api token. */
    public synchronized User add(User u) {
        users.put(u.euid, u);
        if (u.loginToken != null) byLoginToken.put(u.loginToken, u);
        if (u.apiToken != null) byApiToken.put(u.apiToken, u);
        return u;
    }

    public synchronized Match match(String x, String y) {
        for (Match m : matches)
            if ((m.a.equals(x) && m.b.equals(y)) || (m.a.equals(y) && m.b.equals(x))) return m;
        return null;
    }

    public synchronized Vote vote(String voter, String target) {
        for (Vote v : votes) if (v.voter.equals(voter) && v.target.equals(target)) return v;
        return null;
    }

    /** The profile JSON the app reads into data.Profile, with the sections of the given data types. */
    public Map<String, Object> profile(User u, Collection<String> types, boolean own) {
        boolean all = types.contains("data");
        Map<String, Object> p = map("euid", u.euid);
        if (all || types.contains("basic_profile")) {
            List<Object> images = new ArrayList<>();
            u.images.stream().sorted((x, y) -> x.order - y.order).forEach(i -> images.add(map("code", i.code, "order", i.order)));
            p.putAll(map("firstName", u.firstName, "quick_image", u.quickImage(), "age", u.age(), "gender", u.gender, "profile_image", images));
        }
        if (all || (types.contains("last_location") && (own || !Integer.valueOf(0).equals(u.visibilityMap))))
            p.putAll(map("lat", u.lat, "lon", u.lon));
        if (all || types.contains("sexual")) p.putAll(map("gender", u.gender, "interested_gender", u.interestedGender));
        if (all || types.contains("interested_age"))
            p.putAll(map("interested_age_start", u.interestedAgeStart, "interested_age_end", u.interestedAgeEnd));
        if (all || types.contains("search_distance")) p.putAll(map("search_distance", u.searchDistance));
        if ((all || types.contains("about")) && u.about != null) p.put("about", map("data", u.about));
        if (all || types.contains("last_work")) p.putAll(map("last_work", u.lastWork));
        if (all || types.contains("last_education")) p.putAll(map("last_education", u.lastEducation));
        if ((all || types.contains("looking_for")) && u.lookingFor != null) p.put("looking_for", map("child", u.lookingFor));
        if (all) p.putAll(map("birthdate_str", u.birthdate, "country", u.country,
                "visibility_all", u.visibilityAll, "visibility_map", u.visibilityMap));
        return p;
    }

    /** An ordered map of key/value pairs; null values are left out. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    public JsonElement json(String name) {
        return new JsonParser().parse(new String(read(new File(dir, name)), StandardCharsets.UTF_8));
    }

    public static byte[] read(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + f.getAbsolutePath(), e);
        }
    }
}
