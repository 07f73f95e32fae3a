#!/usr/bin/env python3
"""Stand-in for the app's backend servers (invented data, Python standard library only).

It listens on 127.0.0.1:PORT as an HTTP proxy: plain http requests are answered directly, https
requests arrive through CONNECT and are answered over TLS with a certificate made at start (one CA,
one leaf naming every served host). Static files live in data/<host>/<path>; the TV schedule
endpoints are computed from data/schedule.json with times relative to the current day.
"""
import argparse, datetime as dt, hashlib, http.server, json, os, re, socketserver, ssl
import subprocess, sys, threading, time, urllib.parse, zlib
from zoneinfo import ZoneInfo

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, "data")
TZ = ZoneInfo("Europe/Rome")
SCHED = json.load(open(os.path.join(DATA, "schedule.json"), encoding="utf-8"))
CHANNELS = SCHED["channels"]
IMG = "https://images.example/v1/oggi-in-tv/s3/programmi/%s.jpg/get/{SIZE}.jpg"
TIMELINE_IP = "203.0.113.60"
IMAGE_HOSTS = {"images.example", "cloudimage.example", "cloudimage.media.example", "cloudimage.tvguide.example",
               "media.example", "www.themoviedb.org", "static.tvguide.example", "www.newsimages.example",
               "s3-eu-west-1.amazonaws.com"}
COMPUTED_HOSTS = {"cdn.example", "cdn.epg-service.example", "cdn.channels.example", "cdn.tvguide.example",
                  "cdn-search.example", "cdn.listings.example", "cdn-in-memory-data.example",
                  "app-api.service.example", "tvguide-cdn.example", "api-cdn.tvdata.example",
                  "serverless.tvguide.example", "stats-api.example", "api.example"}
LOCK = threading.Lock()
STATE = {"md5": {}, "follow": {}, "posts": []}
STATE_FILE = None


def save_state():
    if STATE_FILE:
        with open(STATE_FILE, "w", encoding="utf-8") as f:
            json.dump(STATE, f, ensure_ascii=False, indent=1)


# ---------------------------------------------------------------- schedule
def today():
    return dt.datetime.now(TZ).date()


def epoch(day, hhmm, add_days=0):
    h, m = map(int, hhmm.split(":"))
    return int(dt.datetime.combine(day + dt.timedelta(days=add_days), dt.time(h, m), TZ).timestamp())


def slug(s):
    return re.sub(r"[^a-z0-9]+", "-", s.lower()).strip("-")


def day_label(day):
    d = (day - today()).days
    return {0: "Oggi", 1: "Domani", -1: "Ieri"}.get(d, day.strftime("%d/%m"))


def airings(ci, day):
    """Programmes of channel ci on day: slot i shows item (i + day ordinal) % len(items)."""
    ch = CHANNELS[ci]
    slots, items, out = ch["slots"], ch["items"], []
    now = int(time.time())
    for i, at in enumerate(slots):
        it = items[(i + day.toordinal()) % len(items)]
        start = epoch(day, at)
        end = epoch(day, slots[i + 1]) if i + 1 < len(slots) else epoch(day, slots[0], 1)
        dur = (end - start) // 60
        out.append(dict(it, id="%d-%s-%d" % (ci, day.strftime("%Y%m%d"), i), ch=ch["title"], number=ch["number"],
                        start=start, end=end, duration=dur, hour=at,
                        endHour=dt.datetime.fromtimestamp(end, TZ).strftime("%H:%M"),
                        img=IMG % slug(it["title"]), progress=max(0, min(dur, (now - start) // 60)), day=day))
    return out


def span(ci, first, last):
    out = []
    for k in range((last - first).days + 1):
        out += airings(ci, first + dt.timedelta(days=k))
    return out


def by_id(pid):
    m = re.fullmatch(r"(\d+)-(\d{8})-(\d+)", pid or "")
    if not m or int(m.group(1)) >= len(CHANNELS):
        return None
    lst = airings(int(m.group(1)), dt.datetime.strptime(m.group(2), "%Y%m%d").date())
    i = int(m.group(3))
    return lst[i] if i < len(lst) else None


def prog(p):
    """CanaleListaProgrammi JSON (org.json keys)."""
    return {"id": p["id"], "title": p["title"], "hour": p["hour"], "genre": p["genre"], "Sottogenere": p.get("sub", ""),
            "startTime": str(p["start"]), "endTime": str(p["end"]), "ch": p["ch"], "numero_canale": p["number"],
            "duration": p["duration"], "description": p["description"], "image": "", "dataImage": p["img"],
            "more_info_to_get": p["id"], "allGenres": [p["genre"]] + ([p["sub"]] if p.get("sub") else []),
            "startAtReadable": p["hour"], "endAtReadable": p["endHour"], "progressMax": p["duration"],
            "progressCurrent": p["progress"]}


# ---------------------------------------------------------------- channel selection
def split_list(s):
    return [x.strip() for x in (s or "").split(",") if x.strip()]


def selection(md5):
    return STATE["md5"].get(md5, {})


def home_channels(sel):
    titles = set(split_list(sel.get("selected_channels")))
    for p in SCHED["packets"]:
        if p["rif"] in split_list(sel.get("selected_packets")):
            titles |= set(p["ch"])
    hidden = set(split_list(sel.get("canali_to_hide")))
    return [i for i, c in enumerate(CHANNELS) if (not titles or c["title"] in titles) and c["title"] not in hidden]


def starred_channels(sel):
    idx = {c["title"]: i for i, c in enumerate(CHANNELS)}
    return [idx[t] for t in split_list(sel.get("preferiti_channels")) if t in idx]


def home_list(md5):
    return {"data": [{"title": CHANNELS[i]["title"], "number": CHANNELS[i]["number"], "image": CHANNELS[i]["image"],
                      "type": "channel", "parent": "normal", "displayImgLight": "", "displayImgDark": "",
                      "displayTitle": ""} for i in home_channels(selection(md5))], "tag": md5}


# ---------------------------------------------------------------- computed endpoints
def ch_get(req, m):
    known = m["md5"] in STATE["md5"]
    return {"value": m["md5"] if known else "", "status": known}


def ch_put(req, m):
    body = req.json() or {}
    md5 = m.get("md5") or body.get("totalMd5", "")
    with LOCK:
        STATE["md5"][md5] = {k: body.get(k, "") for k in
                             ("selected_packets", "selected_channels", "canali_to_hide", "preferiti_channels")}
        save_state()
    return {"value": md5, "status": True}


def tv_guide(req, m):
    ci = next((i for i, c in enumerate(CHANNELS) if c["title"].lower() == m["ch"].lower()), None)
    try:
        day = dt.date.fromisoformat(m["day"])
    except ValueError:
        return 404, "bad day"
    return [] if ci is None else [prog(p) for p in airings(ci, day)]


def timeline(req, m):
    try:
        q = json.loads(m["page"])
    except ValueError:
        q = {}
    t = int(q.get("time") or time.time())
    t = t // 1000 if t > 10 ** 11 else t
    sel = selection(m["md5"])
    chans = starred_channels(sel) if q.get("type") == "starred" else home_channels(sel)
    day = dt.datetime.fromtimestamp(t, TZ).date()
    out = []
    for ci in chans:
        lst = [p for p in span(ci, day - dt.timedelta(days=1), day + dt.timedelta(days=1))
               if (p["end"] > t if q.get("showInExecutionProgram") == "show" else p["start"] >= t)]
        out.append([prog(p) for p in lst[:8]])
    return out


BANDS = [("06:00", 0, "12:00", 0), ("12:00", 0, "18:00", 0), ("18:00", 0, "00:00", 1), ("00:00", 1, "06:00", 1)]


def of_kind(md5, kind, lo, hi, airing_at=None):
    out = []
    for ci in home_channels(selection(md5)):
        for p in span(ci, today() - dt.timedelta(days=1), today() + dt.timedelta(days=2)):
            if p["type"] == kind and (lo <= p["start"] < hi or (airing_at and p["start"] <= airing_at < p["end"])):
                out.append(p)
    return sorted(out, key=lambda p: (p["start"], p["number"]))


def packaged(req, m):
    kind = "serie" if m["kind"].startswith("serie") else "film"
    try:
        a, ad, b, bd = BANDS[int(m["band"])]
    except (ValueError, IndexError):
        return 404, "bad band"
    return [prog(p) for p in of_kind(m["md5"], kind, epoch(today(), a, ad), epoch(today(), b, bd))]


def type_at(req, m):
    kind = "serie" if m["kind"].startswith("serie") else "film"
    t = int(m["ms"]) // 1000
    return [prog(p) for p in of_kind(m["md5"], kind, t, t + 3 * 3600, t)]


def documentaries(req, m):
    t = int(m["ms"]) // 1000
    day = dt.datetime.fromtimestamp(t, TZ).date()
    return [{"id": p["id"], "genre": p["genre"], "title": p["title"], "description": p["description"], "ch": p["ch"],
             "chNumber": p["number"], "hour": p["hour"], "duration": p["duration"], "dataImage": p["img"],
             "fallbackImage": IMG.replace("{SIZE}", "400x0") % "documentario", "startAt": str(p["start"]),
             "startAtReadable": p["hour"], "endAtReadable": p["endHour"], "progressMax": p["duration"],
             "progressCurrent": p["progress"]}
            for p in of_kind(m["md5"], "doc", t, epoch(day, "06:00", 1), t)]


def search_rows(day, kind, query):
    days = {"oggi": [0], "domani": [1]}.get(day, range(7))
    kind = {"documentari": "doc", "tutti": None}.get(kind, kind)
    q, now, out = query.lower().strip(), int(time.time()), []
    for ci in range(len(CHANNELS)):
        for d in days:
            for p in airings(ci, today() + dt.timedelta(days=d)):
                text = " ".join((p["title"], p["genre"], p["description"], p["ch"])).lower()
                if p["end"] > now and (not kind or p["type"] == kind) and all(w in text for w in q.split()):
                    out.append(p)
    return sorted(out, key=lambda p: p["start"])[:60]


def search(req, m):
    return [{"ch": p["ch"], "chInfoNumber": p["number"], "day": day_label(p["day"]), "description": p["description"],
             "genre": p["genre"], "id": p["id"], "image": p["img"].replace("{SIZE}", "300x0"), "title": p["title"],
             "startTime": p["start"], "endTime": p["end"], "duration": p["duration"]}
            for p in search_rows(m["day"], m["type"], m["q"])]


def search_v2(req, m):
    f = req.form()
    return [dict(prog(p), day=day_label(p["day"]), subgenre=p.get("sub", ""))
            for p in search_rows(f.get("searchDay", "oggi"), f.get("searchType", "tutti"), f.get("search", ""))]


def shows(req, m):
    t = int(m["ms"]) // 1000
    return {"data": [{"id": p["id"], "title": p["title"], "description": p["description"], "startAtReadable": p["hour"],
                      "endAtReadable": p["endHour"], "progressMax": p["duration"], "progressCurrent": p["progress"],
                      "ch": p["ch"], "duration": str(p["duration"]), "dataImage": p["img"], "genre": p["genre"],
                      "hour": p["hour"], "startAt": str(p["start"]), "chNumber": p["number"]}
                     for p in of_kind(m["md5"], "show", t, t + 24 * 3600, t)]}


def event(p):
    return {"id": p["id"], "title": p["title"], "genre": p["genre"], "ch": p["ch"],
            "image": p["img"].replace("{SIZE}", "400x0"), "startAt": p["start"], "endAt": p["end"],
            "hour": p["hour"], "chNumber": p["number"]}


def upcoming(pred, limit):
    now, out = int(time.time()), []
    for ci in range(len(CHANNELS)):
        out += [p for p in span(ci, today(), today() + dt.timedelta(days=6)) if p["end"] > now and pred(p)]
    return sorted(out, key=lambda p: p["start"])[:limit]


def similar(req, m):
    p, seen, out = by_id(m["id"]), set(), []
    for s in upcoming(lambda s: p and s["type"] == p["type"] and s["title"] != p["title"], 40):
        if s["title"] not in seen and len(out) < 5:
            seen.add(s["title"])
            out.append({"title": s["title"], "image": s["img"].replace("{SIZE}", "300x0"), "id": s["id"], "ch": s["ch"],
                        "chNumber": s["number"], "startAt": s["start"]})
    return out


def followed_titles(user):
    return {p["title"] for p in map(by_id, STATE["follow"].get(user, [])) if p}


def events(req, m):
    user, op, ev = m["user"], m["op"], m.get("ev")
    with LOCK:
        lst = STATE["follow"].setdefault(user, [])
        if op == "follow" and ev not in lst:
            lst.append(ev)
        if op == "unfollow" and ev in lst:
            lst.remove(ev)
        save_state()
    if op == "is-followed":
        p = by_id(ev)
        return {"isFollowed": ev in lst or bool(p and p["title"] in followed_titles(user))}
    if op in ("follow", "unfollow"):
        return {"status": "ok"}
    titles = followed_titles(user)
    if op == "get":
        past = sorted((p for ci in range(len(CHANNELS)) for p in span(ci, today() - dt.timedelta(days=6), today())
                       if p["end"] <= time.time() and p["title"] in titles), key=lambda p: p["start"])[-10:]
        return {"next": [event(p) for p in past + upcoming(lambda p: p["title"] in titles, 30)], "currentLikes": len(lst),
                "noImage": "https://images.example/v1/oggi-in-tv/s3/app/no-image.png/get/400x400.png"}
    genres = {p["genre"] for p in map(by_id, lst) if p}
    return [event(p) for p in upcoming(lambda p: p["genre"] in genres and p["title"] not in titles, 10)]


def detail(req, m):
    p = by_id(m["id"])
    if not p:
        return 404, "unknown programme"
    return {"title": p["title"], "ch": p["ch"], "rating": p.get("rating", ""), "genre": p["genre"],
            "duration": str(p["duration"]), "startTime": p["start"], "endTime": p["end"], "description": p["description"],
            "themoviedb": "", "intro": p.get("intro", ""), "image": p["img"], "id": p["id"],
            "infoData": [{"title": "Genere", "value": p["genre"] + (" - " + p["sub"] if p.get("sub") else "")},
                         {"title": "Durata", "value": "%d minuti" % p["duration"]},
                         {"title": "Canale", "value": "%s (%s)" % (p["ch"], p["number"])}],
            "trama": p.get("plot", p["description"]),
            "actors": [{"name": a, "alias": "", "image": IMG % ("attori/" + slug(a))} for a in p.get("actors", [])]}


def detail_schedule(req, m):
    p = by_id(m["id"])
    if not p:
        return 404, "unknown programme"
    return [{"title": s["title"], "ch": s["ch"], "day": day_label(s["day"]),
             "when": "%s %s - %s" % (day_label(s["day"]), s["hour"], s["ch"]), "id": s["id"], "selected": s["id"] == p["id"]}
            for s in upcoming(lambda s: s["title"] == p["title"], 10)]


def manage_items(req, m):
    return [{"rif": "my", "title": "I miei canali"}] + [{"rif": n["rif"], "title": n["title"]} for n in SCHED["networks"]]


def manage_filter(req, m):
    f = req.form()
    sel = set(split_list(f.get("selected_channels")))
    for p in SCHED["packets"]:
        if p["rif"] in split_list(f.get("selected_packets")):
            sel |= set(p["ch"])
    return [{"type": "channel", "title": c["title"], "isSelected": c["title"] in sel, "image": c["image"],
             "number": c["number"], "networks": c["networks"]} for c in CHANNELS]


def packets(req, m):
    return [{"title": p["title"], "shortDesc": p["shortDesc"], "ch": p["ch"]} for p in SCHED["packets"]
            if p["network"] == m["rif"]]


def channels_for(req, m):
    return [{"nome": c["title"], "logo": c["image"], "number": c["number"]} for c in CHANNELS if m["net"] in c["networks"]]


def audio_guide(req, m):
    out = []
    for ci in range(len(CHANNELS)):
        for p in span(ci, today(), today() + dt.timedelta(days=1)):
            if p.get("ad"):
                out.append({"title": p["title"], "ch": p["ch"], "hour": p["hour"], "where": "Canale " + p["number"],
                            "day": p["day"].strftime("%d/%m"), "timestamp": p["start"], "timestamp2": str(p["start"])})
    return sorted(out, key=lambda r: r["timestamp"])


def rivedi_channels(req, m):
    return [{"value": c["title"], "image": c["image"], "number": c["number"], "display": "days"}
            for c in CHANNELS if "dtt" in c["networks"]]


def rivedi_days(req, m):
    return [{"readable": day_label(d), "timestamp": epoch(d, "00:00"), "rif": d.isoformat()}
            for d in (today() - dt.timedelta(days=k) for k in range(7))]


def rivedi_data(req, m):
    ci = next((i for i, c in enumerate(CHANNELS) if c["title"] == m["ch"]), None)
    day = next((dt.date.fromisoformat(v) for v in (m["hour"], m["day"]) if re.fullmatch(r"\d{4}-\d\d-\d\d", v)), today())
    if ci is None:
        return []
    return [{"name": p["title"], "time": p["hour"], "image": p["img"].replace("{SIZE}", "300x200"),
             "url": "https://tvguide.example/rivedi/" + p["id"]} for p in airings(ci, day) if p["end"] <= time.time()]


def timeline_view(req, m):
    r = re.search(r"_ch(-?\d+):(-?\d+)_range(\d+):(\d+)", m["mode"])
    now = int(time.time())
    a, b, t0, t1 = (int(r.group(1)), int(r.group(2)), int(r.group(3)) // 1000, int(r.group(4)) // 1000) if r \
        else (0, len(CHANNELS), now - 3 * 3600, now + 6 * 3600)
    out = []
    for ci in range(len(CHANNELS)):
        c = CHANNELS[ci]
        d0 = dt.datetime.fromtimestamp(t0, TZ).date() - dt.timedelta(days=1)
        lst = [p for p in span(ci, d0, dt.datetime.fromtimestamp(t1, TZ).date())
               if p["end"] > t0 and p["start"] < t1] if max(a, 0) <= ci <= b else []
        out.append({"ch": {"number": c["number"], "image": c["image"], "title": c["title"]}, "hasData": bool(lst),
                    "data": [{"start": p["start"] * 1000, "end": p["end"] * 1000, "id": p["id"], "ch": p["ch"],
                              "title": p["title"], "hour": p["hour"], "isCurrent": p["start"] <= now < p["end"]}
                             for p in lst]})
    return {"data": out}


def record(req, m):
    with LOCK:
        STATE["posts"].append({"host": req.host, "path": req.url_path, "body": req.body.decode("utf-8", "replace"),
                               "time": int(time.time())})
        save_state()
    return {"status": "ok"}


FAIL_NEXT = []


def fail_next(req, m):
    """For tests: the next request whose path matches the posted pattern fails (503), as when the server is down."""
    FAIL_NEXT.append(req.body.decode())
    return {"status": True}


MD5 = r"(?P<md5>[^/]+)"
ROUTES = [  # (hosts, method, path regex, handler)
    ({"cdn.example", "cdn.epg-service.example", "cdn.channels.example"}, "GET", r"/dataChannels/get/" + MD5, ch_get),
    ({"cdn.example", "cdn.epg-service.example", "cdn.channels.example"}, "POST", r"/dataChannels/put(?:/" + MD5 + ")?", ch_put),
    ({"cdn.example", "cdn.epg-service.example", "cdn.tvguide.example"}, "GET", r"/v8/channels/" + MD5 + "/get/home-list",
     lambda req, m: home_list(m["md5"])),
    ({"cdn.tvguide.example"}, "POST", r"/v2/channels/list", lambda req, m: home_list("")),
    ({"cdn.epg-service.example"}, "GET", r"/v8/timeline/" + MD5 + r"/(?P<page>.+)", timeline),
    ({"cdn.epg-service.example"}, "GET", r"/v8/get-packaged-type/" + MD5 + r"/(?P<kind>[^/]+)/(?P<band>\d+)", packaged),
    ({"cdn.epg-service.example"}, "GET", r"/v8/get-type/" + MD5 + r"/(?P<kind>[^/]+)/(?P<ms>\d+)", type_at),
    ({"cdn.epg-service.example"}, "GET", r"/doc/get/" + MD5 + r"/(?P<ms>\d+)", documentaries),
    ({"cdn.tvguide.example"}, "GET", r"/v8/tv-guide/for/(?P<ch>[^/]+)/(?P<day>[^/]+)", tv_guide),
    ({"cdn.tvguide.example"}, "GET", r"/detail/get/(?P<id>[^/]+)", detail),
    ({"cdn.tvguide.example"}, "GET", r"/detail/schedule/(?P<id>[^/]+)", detail_schedule),
    ({"cdn.tvguide.example"}, "GET", r"/v2/channels/manageItems", manage_items),
    ({"cdn.tvguide.example"}, "POST", r"/v2/channels/filter/(?P<type>[^/]*)", manage_filter),
    ({"cdn.tvguide.example"}, "GET", r"/v2/channels/(?P<rif>[^/]+)", packets),
    ({"cdn.tvguide.example"}, "POST", r"/v2/search", search_v2),
    ({"cdn.tvguide.example"}, "GET", r"/rivediv2/channel", rivedi_channels),
    ({"cdn.tvguide.example"}, "GET", r"/rivediv2/get-days-for/(?P<ch>[^/]+)", rivedi_days),
    ({"cdn.tvguide.example"}, "GET", r"/rivediv2/get-data/(?P<ch>[^/]+)/(?P<hour>[^/]+)/(?P<day>[^/]+)", rivedi_data),
    ({"cdn-search.example"}, "GET", r"/search/oggi-in-tv/(?P<day>[^/]+)/(?P<type>[^/]+)/default/(?P<q>.*)", search),
    ({"cdn.listings.example"}, "GET", r"/show/get/" + MD5 + r"/(?P<ms>\d+)", shows),
    ({"cdn-in-memory-data.example"}, "GET", r"/in-memory-data/oggi-in-tv/similar/get/\d+/(?P<id>.+)", similar),
    ({"app-api.service.example"}, "GET",
     r"/in-memory-data/oggi-in-tv/events/(?P<op>is-followed|follow|unfollow)/(?P<user>[^/]+)/(?P<ev>[^/]+)", events),
    ({"app-api.service.example"}, "GET", r"/in-memory-data/oggi-in-tv/events/(?P<op>get|get-similar)/(?P<user>[^/]+)", events),
    ({"tvguide-cdn.example"}, "GET", r"/_db_/oggi_in_tv/audiodescrizioni/guide\.json", audio_guide),
    ({"api-cdn.tvdata.example"}, "GET", r"/public/oggi-in-tv-data/(?P<net>[^/]+)\.json", channels_for),
    ({TIMELINE_IP}, "GET", r"/timeline/get-timeline/(?P<mode>.+)", timeline_view),
    ({"serverless.tvguide.example"}, "POST", r"/send-feedback", record),
    ({"stats-api.example", "api.example"}, "POST", r"/stats", record),
    ({"stats-api.example"}, "POST", r"/fail-next", fail_next),
    ({"serverless.tvguide.example", "stats-api.example", "api.example"}, "GET", r"/recorded",
     lambda req, m: STATE["posts"]),  # read back by tests
]
ALIASES = {("cdn.tvguide.example", "/calcio/list/v1/"): "cdn.football-data.example"}


# ---------------------------------------------------------------- static files and images
def rel_time(match):
    days, hh, mm = int(match.group(2)), match.group(3), match.group(4)
    t = epoch(today(), hh + ":" + mm, days)
    return '"%d"' % t if match.group(1) == "S" else str(t)


def static_file(host, path):
    for (h, prefix), target in ALIASES.items():
        if host == h and path.startswith(prefix):
            host = target
    f = os.path.normpath(os.path.join(DATA, host, path.lstrip("/")))
    if not f.startswith(os.path.join(DATA, host) + os.sep) or not os.path.isfile(f):
        return None
    text = open(f, encoding="utf-8").read()
    # "@T(+1d 20:30)" becomes the epoch seconds of 20:30 tomorrow (Rome); "@S(...)" the same as a string.
    text = re.sub(r'"@([TS])\(([+-]?\d+)d (\d\d):(\d\d)\)"', rel_time, text)
    text = re.sub(r"@D\(([+-]?\d+)d\)", lambda m: (today() + dt.timedelta(days=int(m.group(1)))).strftime("%d/%m/%Y"), text)
    return text.encode("utf-8")


def png(w, h, rgb):
    def chunk(kind, data):
        return len(data).to_bytes(4, "big") + kind + data + zlib.crc32(kind + data).to_bytes(4, "big")
    raw = (b"\x00" + bytes(rgb) * w) * h
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", w.to_bytes(4, "big") + h.to_bytes(4, "big") + b"\x08\x02\x00\x00\x00")
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def image_size(path, query):
    q = urllib.parse.parse_qs(query)
    m = re.search(r"w(\d+)_and_h(\d+)", path) or list(re.finditer(r"(\d+)x(\d+)", path))
    if isinstance(m, list):
        m = m[-1] if m else None
    w, h = (int(m.group(1)), int(m.group(2))) if m else (int(q.get("w", ["100"])[0]), 0)
    w, h = w or h or 100, h or w or 100
    return min(w, 1500), min(h, 1500)


def is_image(host, path):
    return host in IMAGE_HOSTS or re.search(r"\.(png|jpe?g|webp|gif|svg)(/|$)", path, re.I) or "/pic/" in path


# ---------------------------------------------------------------- proxy / HTTP handler
class Handler(http.server.BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    tunnel_host = None

    def log_message(self, fmt, *args):
        if LOG:
            sys.stderr.write("%s %s\n" % (self.tunnel_host or "-", fmt % args))

    def do_CONNECT(self):
        host = self.path.rsplit(":", 1)[0]
        if host not in HOSTS:
            return self.reply(404, b"unknown host\n", "text/plain")
        self.send_response(200, "Connection established")
        self.end_headers()
        self.wfile.flush()
        try:
            self.connection = CTX.wrap_socket(self.connection, server_side=True)
        except (ssl.SSLError, OSError):
            self.close_connection = True
            return
        self.rfile = self.connection.makefile("rb", -1)
        self.wfile = socketserver._SocketWriter(self.connection)
        self.tunnel_host = host
        self.close_connection = False
        while not self.close_connection:
            try:
                self.handle_one_request()
            except (ssl.SSLError, OSError):
                break
        self.close_connection = True

    def do_GET(self):
        self.serve("GET")

    def do_POST(self):
        self.serve("POST")

    def do_PUT(self):
        self.serve("POST")

    def form(self):
        return {k: v[0] for k, v in urllib.parse.parse_qs(self.body.decode("utf-8", "replace")).items()}

    def json(self):
        try:
            return json.loads(self.body.decode("utf-8"))
        except ValueError:
            return None

    def reply(self, status, body, ctype):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def serve(self, method):
        u = urllib.parse.urlsplit(self.path)
        self.host = (self.tunnel_host or u.hostname or self.headers.get("Host", "").split(":")[0]).lower()
        self.url_path = urllib.parse.unquote(u.path.replace("+", "%20")) if self.host != "cdn-search.example" \
            else urllib.parse.unquote(u.path)
        n = int(self.headers.get("Content-Length") or 0)
        self.body = self.rfile.read(n) if n else b""
        while self.headers.get("Transfer-Encoding", "").lower() == "chunked":
            size = int(self.rfile.readline().split(b";")[0], 16)
            self.body += self.rfile.read(size)
            self.rfile.readline()
            if not size:
                break
        if self.host not in HOSTS:
            return self.reply(404, b"unknown host\n", "text/plain")
        failing = next((rx for rx in FAIL_NEXT if re.fullmatch(rx, self.url_path)), None)
        if failing is not None:
            FAIL_NEXT.remove(failing)
            return self.reply(503, b"unavailable\n", "text/plain")
        for hosts, meth, rx, fn in ROUTES:
            m = re.fullmatch(rx, self.url_path) if self.host in hosts and meth == method else None
            if m:
                res = fn(self, {k: v for k, v in m.groupdict().items() if v is not None})
                if isinstance(res, tuple):
                    return self.reply(res[0], (res[1] + "\n").encode(), "text/plain")
                return self.reply(200, json.dumps(res, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")
        data = static_file(self.host, self.url_path) if method == "GET" else None
        if data is not None:
            return self.reply(200, data, "application/json; charset=utf-8")
        if method == "GET" and is_image(self.host, self.url_path):
            w, h = image_size(self.url_path, u.query)
            rgb = hashlib.md5(self.url_path.encode()).digest()[:3]
            return self.reply(200, png(w, h, bytes(64 + c // 2 for c in rgb)), "image/png")
        self.reply(404, b"not found\n", "text/plain")


def served_hosts():
    hosts = set(IMAGE_HOSTS) | COMPUTED_HOSTS | {TIMELINE_IP}
    return hosts | {d for d in os.listdir(DATA) if os.path.isdir(os.path.join(DATA, d))}


def make_certs(d, hosts):
    """One CA and one leaf certificate naming every host; the truststore holds the CA."""
    def run(*cmd):
        subprocess.run(cmd, check=True, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    p = lambda n: os.path.join(d, n)
    run("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", p("ca.key"), "-out", p("ca.pem"),
        "-days", "30", "-subj", "/CN=TV guide stub CA", "-addext", "basicConstraints=critical,CA:TRUE",
        "-addext", "keyUsage=critical,keyCertSign,cRLSign")
    run("openssl", "req", "-newkey", "rsa:2048", "-nodes", "-keyout", p("leaf.key"), "-out", p("leaf.csr"),
        "-subj", "/CN=tv-guide-stub")
    san = ",".join(("IP:" if re.fullmatch(r"[\d.]+", h) else "DNS:") + h for h in sorted(hosts))
    with open(p("leaf.ext"), "w") as f:
        f.write("subjectAltName=%s\nbasicConstraints=CA:FALSE\nextendedKeyUsage=serverAuth\n" % san)
    run("openssl", "x509", "-req", "-in", p("leaf.csr"), "-CA", p("ca.pem"), "-CAkey", p("ca.key"), "-CAcreateserial",
        "-out", p("leaf.pem"), "-days", "30", "-extfile", p("leaf.ext"))
    with open(p("chain.pem"), "w") as f:
        f.write(open(p("leaf.pem")).read() + open(p("ca.pem")).read())
    if os.path.exists(p("truststore.p12")):
        os.remove(p("truststore.p12"))
    run("keytool", "-importcert", "-noprompt", "-alias", "tv-guide-stub-ca", "-file", p("ca.pem"),
        "-keystore", p("truststore.p12"), "-storetype", "PKCS12", "-storepass", "changeit")
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(p("chain.pem"), p("leaf.key"))
    return ctx


def main():
    global CTX, HOSTS, LOG, STATE_FILE
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--port", type=int, default=8899, help="port on 127.0.0.1 (0 = any free port)")
    ap.add_argument("--dir", default=os.path.join(os.environ.get("TMPDIR", "/tmp"), "tv-guide-stub"),
                    help="where the certificates, truststore.p12 and stub.properties are written")
    ap.add_argument("--state", help="JSON file that keeps channel selections, follows and posts across runs")
    ap.add_argument("--log", action="store_true", help="log every request to stderr")
    a = ap.parse_args()
    os.makedirs(a.dir, exist_ok=True)
    LOG, HOSTS = a.log, served_hosts()
    STATE_FILE = a.state
    if STATE_FILE and os.path.exists(STATE_FILE):
        STATE.update(json.load(open(STATE_FILE, encoding="utf-8")))
    CTX = make_certs(a.dir, HOSTS)
    srv = http.server.ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    srv.daemon_threads = True
    port, ts = srv.server_address[1], os.path.join(a.dir, "truststore.p12")
    props = {"http.proxyHost": "127.0.0.1", "http.proxyPort": port, "https.proxyHost": "127.0.0.1",
             "https.proxyPort": port, "http.nonProxyHosts": "", "javax.net.ssl.trustStore": ts,
             "javax.net.ssl.trustStorePassword": "changeit", "javax.net.ssl.trustStoreType": "PKCS12"}
    with open(os.path.join(a.dir, "stub.properties"), "w") as f:
        f.writelines("%s=%s\n" % kv for kv in props.items())
    print("PORT=%d" % port)
    print("TRUSTSTORE=%s" % ts)
    print("CA_PEM=%s" % os.path.join(a.dir, "ca.pem"))
    print("JVM_ARGS=" + " ".join("-D%s=%s" % kv for kv in props.items()), flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
