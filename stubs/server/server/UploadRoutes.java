package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

/** Upload tokens and qiniu's form upload; the stored files are served back at http://images.example/<key>. */
class UploadRoutes {
    static void register(StubServer s) {
        Set<String> issued = new HashSet<>();
        // an upload token for a logged-in user, in qiniu's form ak:sign:<policy>
        s.route("/token/uploadTokenApp.do", r -> {
            JsonObject u = s.find("users", "id", r.lng("uid"));
            JsonObject o = new JsonObject();
            if (u == null || !u.has("token") || !u.get("token").getAsString().equals(r.str("token"))) {
                o.addProperty("flag", "false");
                return o;
            }
            String policy = "{\"scope\":\"" + r.str("bucket") + "\",\"deadline\":"
                    + (System.currentTimeMillis() / 1000 + r.lng("expires")) + "}";
            // The sign part is the user id, not qiniu's HMAC-SHA1 of the policy.
            String token = "stub:" + u.get("id") + ":" + Base64.getUrlEncoder()
                    .encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            issued.add(token);
            o.addProperty("flag", "true");
            o.addProperty("uptoken", token);
            return o;
        });
        // qiniu form upload (multipart: token, key, file)
        s.route("/", r -> {
            // The deadline goes unchecked here, unlike qiniu.
            if (!issued.contains(r.str("token")) || !r.files.containsKey("file")) {
                return "{\"error\":\"bad token\"}";
            }
            byte[] bytes = r.files.get("file");
            StringBuilder hash = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hash.append(String.format("%02x", b));
            }
            // as qiniu does, a file sent without a key is stored under its hash
            String key = r.str("key") != null ? r.str("key") : hash.toString();
            s.files().addProperty("/" + key, Base64.getEncoder().encodeToString(bytes));
            JsonObject o = new JsonObject();
            o.addProperty("key", key);
            o.addProperty("hash", hash.toString());
            return o;
        });
    }
}
