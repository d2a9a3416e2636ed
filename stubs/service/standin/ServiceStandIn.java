// Local stand-in for the app's two SOAP web services (tracking and communication plan), which can't
// be had here. Officers, booths, purposes and the version record come from a JSON data file; OTPs,
// tokens, uploaded points and ended tasks are kept in memory. Requests and replies are encrypted as
// the app's WebServiceHelper, entity classes, UserDetails and TaskResponse expect.
package standin;

import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.util.CommonPref;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServiceStandIn {

    static final String SECRET = "SECRET_KEY_PLACEHOLDER";

    static class Data {
        List<Officer> officers;
        Map<String, List<Map<String, String>>> booths;
        List<Map<String, String>> purposes;
        Map<String, String> version;
    }

    static class Officer {
        String MobNo, SectorOfficerName, Desig, EMINo;
        List<Map<String, String>> acs, commPlan;
    }

    class Req {
        Document doc;
        String ts;

        String f(String name) {
            return text(doc.getElementsByTagNameNS("*", name));
        }

        String d(String name) {
            return de(f(name), ts);
        }
    }

    final Data data;
    final HttpServer server;
    final Encriptor enc = new Encriptor();
    final Random rnd = new Random();
    final Map<String, String> otps = new HashMap<>(), tokens = new HashMap<>();
    final Set<String> verified = new HashSet<>();
    final Map<String, List<Map<String, String>>> points = new HashMap<>(), tasks = new HashMap<>();
    public volatile String lastOtp;

    ServiceStandIn(Path dataFile, int port) throws IOException {
        // Officers, booths, purposes and the version record are read once from the JSON file, so
        // changes such as a new IMEI from updateImei live only in this process and are gone after
        // a restart.
        data = new Gson().fromJson(Files.readString(dataFile), Data.class);
        // Binds to the loopback address only, so only clients on this host can reach it; port 0
        // lets the system pick a free port, which port() then reports.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/bihar/LocationCaptureWebServiceBiharAud.asmx", x -> serve(x, false));
        server.createContext("/CommunicationPlanWebService.asmx", x -> serve(x, true));
    }

    public static ServiceStandIn start(Path dataFile, int port) throws IOException {
        ServiceStandIn s = new ServiceStandIn(dataFile, port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ServiceStandIn s = start(Path.of(args[0]), Integer.parseInt(args[1]));
        System.out.println("Service stand-in on 127.0.0.1:" + s.port());
    }

    void serve(HttpExchange x, boolean gis) throws IOException {
        String out;
        int code = 200;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
            f.setNamespaceAware(true);
            Req r = new Req();
            r.doc = f.newDocumentBuilder().parse(x.getRequestBody());
            Node m = r.doc.getElementsByTagNameNS("*", "Body").item(0).getFirstChild();
            while (!(m instanceof Element)) m = m.getNextSibling();
            String name = m.getLocalName(), skey = r.f("skey");
            if (skey != null) r.ts = de(skey, CommonPref.CIPER_KEY);
            out = "<" + name + "Response xmlns=\"" + m.getNamespaceURI() + "\"><" + name + "Result>"
                    + call(gis ? "gis:" + name : name, r) + "</" + name + "Result></" + name + "Response>";
        } catch (Exception e) {
            // Any exception, including an unknown method name or a failed token check, becomes a
            // SOAP fault with HTTP 500 that carries the exception message.
            code = 500;
            out = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] b = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + out + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    String call(String method, Req r) throws Exception {
        switch (method) {
            case "genrateOTPNew": return otp(r, false);
            case "ConformationNew": return otp(r, true);
            case "RegistrationNew": return checkOtp(r, false);
            case "Registration": return checkOtp(r, true);
            case "Authenticate": return login(r);
            case "UpdateIMEIbyMobileNo": return updateImei(r);
            case "getAppLatest": return version(r);
            case "getTaskList": need(r); return list("PurposeModel", data.purposes, r);
            case "GetBooth": return booths(r);
            case "LatlongcaptWithEvent": return upload(r);
            case "TaskMassagesNew": return endTask(r);
            case "GetTaskMassages": need(r); return list("TaskMassages", tasks.getOrDefault(r.d("_UserID") + "|" + r.d("_Acno"), List.of()), r);
            case "GetLatLongNew": need(r); return list("TaskLatLong", points.getOrDefault(r.d("_UserID") + "|" + r.d("_TaskId"), List.of()), r);
            case "getBoothNumbers": return data.booths.getOrDefault(r.f("_ACNum"), List.of()).stream().map(b -> b.get("BoothNo")).collect(Collectors.joining(","));
            case "gis:GetBoothTagList": return commPlan(r, null);
            case "gis:GetOfficerList": return commPlan(r, r.f("BoothId"));
        }
        throw new Exception("Unknown method " + method);
    }

    // genrateOTPNew (MainActivity) answers encrypted; ConformationNew (OTPActivity) gets the stored,
    // already encrypted number and reads a plain "Y".
    String otp(Req r, boolean old) throws Exception {
        if (old) need(r);
        String mob = r.d("_MobileNo");
        if (old) mob = de(mob, CommonPref.CIPER_KEY);
        boolean known = officer(mob) != null;
        if (known) {
            lastOtp = String.format("%06d", rnd.nextInt(1000000));
            otps.put(mob, lastOtp);
            // The OTP is only printed here and kept in lastOtp for code in the same process;
            // nothing is sent to the phone.
            System.out.println("SMS to " + mob + ": OTP " + lastOtp);
        }
        return old ? (known ? "Y" : "N") : en(known ? "Y" : "0,This mobile number is not registered", CommonPref.CIPER_KEY);
    }

    String checkOtp(Req r, boolean old) throws Exception {
        if (old) need(r);
        String mob = r.d("_MobileNo");
        boolean ok = r.d("_OTP").equals(otps.get(mob));
        if (ok) {
            otps.remove(mob);
            verified.add(mob);
        }
        return en(ok ? "Y" : "N", CommonPref.CIPER_KEY);
    }

    String login(Req r) {
        String s = r.ts = de(r.f("_Skey"), "LOGIN_CIPHER_KEY_PLACEHOLDER"), mob = r.d("UserId");
        Officer o = verified.contains(mob) ? officer(mob) : null;
        StringBuilder b = new StringBuilder(el("skey", en(s, SECRET)) + el("isAuthenticated", en(o == null ? "N" : "Y", s))
                + el("Cap", en(r.d("_CapId"), s)));
        if (o != null) {
            String token = UUID.randomUUID().toString();
            tokens.put(token, mob);
            Map<String, String> u = new LinkedHashMap<>();
            for (String k : List.of("SectorNo", "ACNo", "OfficerType", "OfficerTypeId")) u.put(k, join(o, k, ","));
            u.put("Boothno", join(o, "Boothno", "|"));
            u.put("PoolingPartyNo", join(o, "PoolingPartyNo", "|"));
            u.put("Desig", String.join(",", Collections.nCopies(o.acs.size(), o.Desig)));
            u.put("SectorOfficerName", o.SectorOfficerName);
            u.put("MobNo", mob);
            u.put("Registered", "NA".equals(o.EMINo) ? "N" : "Y");
            u.put("Token", token);
            u.forEach((k, v) -> b.append(el(k, en(v, s))));
            b.append(el("EMINo", "NA".equals(o.EMINo) ? "NA" : en(o.EMINo, s)));
        }
        return b.toString();
    }

    String updateImei(Req r) throws Exception {
        need(r);
        Officer o = officer(r.d("_MobileNo"));
        if (o == null) return en("N", CommonPref.CIPER_KEY);
        o.EMINo = r.d("_IMEI");
        return en("Y", CommonPref.CIPER_KEY);
    }

    String version(Req r) {
        StringBuilder b = new StringBuilder("<Versioninfo>");
        data.version.forEach((k, v) -> b.append(k.equals("latest") ? el("isVerUpdated", String.valueOf(!v.equals(r.f("Ver")))) : el(k, v)));
        return b.append("</Versioninfo>").toString();
    }

    String booths(Req r) throws Exception {
        need(r);
        Officer o = officer(r.d("_UserID"));
        String ac = r.d("_Acno");
        List<String> mine = new ArrayList<>();
        if (o != null) for (Map<String, String> a : o.acs) if (a.get("ACNo").equals(ac)) mine.addAll(List.of(a.get("Boothno").split(",")));
        return list("BoothDataOfficer", data.booths.getOrDefault(ac, List.of()).stream()
                .filter(b -> mine.contains(b.get("BoothNo"))).collect(Collectors.toList()), r);
    }

    String upload(Req r) {
        if (!valid(r)) return reply("0", "Invalid token");
        NodeList items = r.doc.getElementsByTagNameNS("*", "LatlongCapturingOne");
        for (int i = 0; i < items.getLength(); i++) {
            NodeList e = items.item(i).getChildNodes();
            Map<String, String> in = new HashMap<>(), p = new LinkedHashMap<>();
            for (int j = 0; j < e.getLength(); j++) in.put(e.item(j).getLocalName(), e.item(j).getTextContent());
            String k = de(in.get("skey"), CommonPref.CIPER_KEY);
            for (String n : List.of("MobNo", "TaskId", "Latitude", "Longitude", "EntryDate", "Accuracy", "CatId", "IsEvent"))
                p.put(n.equals("EntryDate") ? "UpdatedDate" : n, de(in.get(n), k));
            p.put("message", "");
            points.computeIfAbsent(p.get("MobNo") + "|" + p.get("TaskId"), x -> new ArrayList<>()).add(p);
        }
        return reply("1", items.getLength() + " points saved");
    }

    String endTask(Req r) {
        if (!valid(r)) return reply("0", "Invalid token");
        Map<String, String> t = new LinkedHashMap<>();
        for (String[] n : new String[][]{{"MobNo", "_MobNo"}, {"TaskId", "_TaskId"}, {"Task", "_Task"}, {"Remarks", "_Remarks"},
                {"CaptureDate", "_StartDate"}, {"EndTaskDate", "_EndDate"}}) t.put(n[0], r.d(n[1]));
        tasks.computeIfAbsent(t.get("MobNo") + "|" + r.d("_ACNo"), x -> new ArrayList<>()).add(t);
        return reply("1", "Task closed");
    }

    // GetBoothTagList (booth == null) lists the officer's booths, GetOfficerList one booth's officers.
    String commPlan(Req r, String booth) {
        Officer o = officer(de(r.f("MobNo"), CommonPref.CIPER_KEY));
        StringBuilder b = new StringBuilder();
        if (o != null) for (Map<String, String> e : o.commPlan) {
            if (booth == null) b.append("<BoothTag>").append(el("BOOTH_NO", e.get("BOOTH_NO"))).append(el("BOOTH_LOC", e.get("BOOTH_LOC"))).append("</BoothTag>");
            else if (booth.equals(e.get("BOOTH_NO"))) {
                b.append("<Officer>");
                e.forEach((k, v) -> b.append(el(k, v)));
                b.append("</Officer>");
            }
        }
        return b.toString();
    }

    // One record per row: skey under CommonPref.CIPER_KEY, cap and every field under skey.
    String list(String tag, List<Map<String, String>> rows, Req r) {
        StringBuilder b = new StringBuilder();
        String cap = r.d("cap");
        for (Map<String, String> row : rows) {
            b.append('<').append(tag).append('>').append(el("skey", en(r.ts, CommonPref.CIPER_KEY))).append(el("cap", en(cap, r.ts)));
            row.forEach((k, v) -> b.append(el(k, en(v, r.ts))));
            b.append("</").append(tag).append('>');
        }
        return b.toString();
    }

    String reply(String status, String message) {
        return el("Status", en(status, SECRET)) + el("Message", en(message, SECRET));
    }

    boolean valid(Req r) {
        try {
            return tokens.containsKey(r.d("AuthenticationToken"));
        } catch (Exception e) {
            return false;
        }
    }

    void need(Req r) throws Exception {
        if (!valid(r)) throw new Exception("Invalid token");
    }

    Officer officer(String mob) {
        for (Officer o : data.officers) if (o.MobNo.equals(mob)) return o;
        return null;
    }

    static String join(Officer o, String key, String sep) {
        return o.acs.stream().map(a -> a.get(key)).collect(Collectors.joining(sep));
    }

    static String text(NodeList l) {
        return l.getLength() == 0 ? null : l.item(0).getTextContent();
    }

    static String el(String name, String value) {
        return "<" + name + ">" + esc(value) + "</" + name + ">";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    String en(String v, String key) {
        try {
            return enc.Encrypt(v, key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    String de(String v, String key) {
        try {
            return enc.Decrypt(v, key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
