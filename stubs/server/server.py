# Stand-in for the app's backend (not served here): answers every method of jp.http.request.Request and the
# update check from in-memory state. Always HTTP 200 with {code, message, data}; codes as jp.http.ResultEnum.
# No SMS gateway: identifying codes are printed to stdout ("code <phone> <code>").
# Run: python3 stubs/server/server.py [--port 8180] [--version-code 120 --version-desc .. --apk-link .. --force]
# (port 0 = any free port; the bound port is printed first)
import argparse, base64, json, os, random, re, secrets, sys, threading, time
from datetime import datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

MSG = {200: "成功", 201: "token已过期", 301: "用户名或者密码不能为空", 302: "用户名或密码错误",
       303: "用户已存在，请勿重复注册", 304: "该用户不存在", 305: "宝宝昵称包含敏感词汇", 306: "token与用户主键对应错误",
       307: "宝宝不存在，不能更改记录", 308: "时间段温度不可高于21天或者起始日期要小于等于结束日期", 309: "手机号不合法",
       310: "手机验证码验证失败，请重试", 311: "同一手机手机验证码30分钟最多发送10次", 313: "该用户并没有注册",
       314: "没有改分组的温度", 320: "用药种类和其他种类不能同时为空", 321: "护理方法和其他护理方法不能同时为空",
       324: "温度不存在", 350: "缺少必要信息"}
SENSITIVE = ["傻瓜", "笨蛋", "混蛋", "去死", "fuck", "shit"]
MINUTE, SECOND = "%Y-%m-%d %H:%M", "%Y-%m-%d %H:%M:%S"


class Fail(Exception):
    def __init__(self, code):
        self.code = code


lock = threading.Lock()
users = {}      # phone -> user
tokens = {}     # token -> phone
codes = {}      # phone -> (code, [send times])
babies = {}     # baby_id -> baby (with "owner" phone)
avatars = {}    # baby_id -> jpeg bytes
temps = {}      # baby_id -> {temp_date: temp}
records = {"medicine": {}, "nurse": {}}  # kind -> baby_id -> {record_time: record}
feedbacks = []
upgrade = {"id": 1, "version_desc": "", "upgrade_force": False, "version_code": 120, "apk_link": ""}
next_user_id = [1]


def need(req, *keys):
    for k in keys:
        if req.get(k) in (None, ""):
            raise Fail(350)


def user_of(req):
    phone = tokens.get(req.get("token"))
    if phone is None:
        raise Fail(201)
    return users[phone]


def check_phone(phone):
    if not re.fullmatch(r"1\d{10}", phone or ""):
        raise Fail(309)


def check_code(phone, code):
    if phone not in codes or codes[phone][0] != code:
        raise Fail(310)


def baby_of(user, baby_id, must_exist=True):
    baby = babies.get(baby_id)
    if baby is not None and baby["owner"] != user["phone"]:
        raise Fail(306)
    if baby is None and must_exist:
        raise Fail(307)
    return baby


def new_token(user):
    token = secrets.token_hex(16)
    tokens[token] = user["phone"]
    return token


def drop_tokens(phone):
    for t in [t for t, p in tokens.items() if p == phone]:
        del tokens[t]


def baby_json(b):
    return {"baby_id": b["baby_id"], "avatar": b.get("avatar"), "nick_name": b.get("nick_name"),
            "gender": b.get("gender", 0), "birthday": b.get("birthday"), "weight": b.get("weight"),
            "height": b.get("height", 0), "mac_id": b.get("macid")}


def remove_baby(baby_id):
    babies.pop(baby_id, None)
    avatars.pop(baby_id, None)
    temps.pop(baby_id, None)
    for kind in records.values():
        kind.pop(baby_id, None)


# ---- login/*
def get_identifying_code(req, base):
    phone = req.get("phone_number")
    check_phone(phone)
    registered = phone in users
    if req.get("codeType") == 1 and registered:
        raise Fail(303)
    if req.get("codeType") != 1 and not registered:
        raise Fail(313)
    now = time.time()
    sent = [t for t in codes.get(phone, (None, []))[1] if now - t < 30 * 60]
    if len(sent) >= 10:
        raise Fail(311)
    code = "%06d" % random.randrange(1000000)
    codes[phone] = (code, sent + [now])
    print("code %s %s" % (phone, code), flush=True)


def register(req, base):
    need(req, "phone_number", "phone_identity_code", "password")
    phone = req["phone_number"]
    check_phone(phone)
    if phone in users:
        raise Fail(303)
    check_code(phone, req["phone_identity_code"])
    codes[phone] = (None, codes[phone][1])
    user = {"phone": phone, "password": req["password"], "user_id": next_user_id[0], "current_baby_id": None,
            "alarm_temperature": "37.50", "alarm_interval": 30, "is_alarm": True, "is_repeat_alarm": True,
            "is_disconnect_alarm": True, "app_version": req.get("app_version"), "os_type": req.get("os_type")}
    next_user_id[0] += 1
    users[phone] = user
    return {"token": new_token(user), "userId": user["user_id"], "user_id": user["user_id"]}


def is_proving_correctness_code(req, base):
    need(req, "phone_number", "phone_identity_code")
    check_code(req["phone_number"], req["phone_identity_code"])


def modify_password(req, base):
    need(req, "phone_number", "phone_identity_code", "password")
    phone = req["phone_number"]
    if phone not in users:
        raise Fail(304)
    check_code(phone, req["phone_identity_code"])
    codes[phone] = (None, codes[phone][1])
    users[phone]["password"] = req["password"]
    drop_tokens(phone)


def unregister(req, base):
    user = user_of(req)
    for baby_id in [b for b, baby in babies.items() if baby["owner"] == user["phone"]]:
        remove_baby(baby_id)
    drop_tokens(user["phone"])
    del users[user["phone"]]


def to_login(req, base):
    phone, password = req.get("phone_number"), req.get("password")
    if not phone or not password:
        raise Fail(301)
    user = users.get(phone)
    if user is None:
        raise Fail(304)
    if user["password"] != password:
        raise Fail(302)
    info = {k: user[k] for k in ("user_id", "current_baby_id", "alarm_temperature", "alarm_interval",
                                 "is_alarm", "is_repeat_alarm", "is_disconnect_alarm")}
    mine = [baby_json(b) for b in babies.values() if b["owner"] == phone]
    return {"token": new_token(user), "userInfo": info, "babyInfo": mine}


def upgradeinfo(req, base):
    return upgrade


# ---- baby/*, user/*, common/*, feed/*
def add_or_update_baby(req, base):
    user = user_of(req)
    need(req, "baby_id")
    baby = baby_of(user, req["baby_id"], False) or {"baby_id": req["baby_id"], "owner": user["phone"]}
    for k in ("nick_name", "gender", "birthday", "weight", "height", "macid"):
        if k in req:
            baby[k] = req[k]
    if req.get("avatar"):
        avatars[baby["baby_id"]] = base64.b64decode(req["avatar"])
        baby["avatar"] = "%savatar/%s.jpg?t=%d" % (base, baby["baby_id"], int(time.time() * 1000))
    babies[baby["baby_id"]] = baby


def delete_baby(req, base):
    user = user_of(req)
    baby_of(user, req.get("baby_id"))
    remove_baby(req["baby_id"])
    if user["current_baby_id"] == req["baby_id"]:
        user["current_baby_id"] = None


def baby_infos(req, base):
    user = user_of(req)
    return {"babyInfo": [baby_json(b) for b in babies.values() if b["owner"] == user["phone"]]}


def update_user_info(req, base):
    user = user_of(req)
    for k in ("alarm_temperature", "alarm_interval", "is_alarm", "is_repeat_alarm", "is_disconnect_alarm",
              "current_baby_id"):
        if k in req:
            user[k] = req[k]


def check_key_word(req, base):
    word = (req.get("key_word") or "").lower()
    if any(s in word for s in SENSITIVE):
        raise Fail(305)


def feed_back(req, base):
    user = user_of(req)
    need(req, "feed_back")
    feedbacks.append({"phone": user["phone"], "appVersion": req.get("appVersion"), "os_type": req.get("os_type"),
                      "feed_back": req["feed_back"], "contact": req.get("contact")})
    print("feedback %s: %s" % (user["phone"], req["feed_back"]), flush=True)


# ---- temp/*
def upload_temp(req, base):
    user = user_of(req)
    if not req.get("temps"):
        raise Fail(324)
    for bean in req["temps"]:
        need(bean, "baby_id")
        baby_of(user, bean["baby_id"], False)
        for c in bean.get("temp_content") or []:
            need(c, "temp_date", "temp")
            temps.setdefault(bean["baby_id"], {})[c["temp_date"]] = c["temp"]


def since(req, minutes_back=0):
    user = user_of(req)
    need(req, "baby_id", "datetime")
    baby_of(user, req["baby_id"], False)
    start = (datetime.strptime(req["datetime"], MINUTE) - timedelta(minutes=minutes_back)).strftime(MINUTE)
    return sorted((d, v) for d, v in temps.get(req["baby_id"], {}).items() if d >= start)


def download_temp(req, base):
    found = since(req, 5 if req.get("is_searce_five_min") else 0)
    return found[-1][1] if found else None


def download_temp_new(req, base):
    found = since(req)
    if not found:
        return ""
    return json.dumps([{"v": v, "timestamp": int(datetime.strptime(d, MINUTE).timestamp() * 1000)}
                       for d, v in found])


def history_groups(req, base):
    user = user_of(req)
    need(req, "baby_id")
    baby_id = req["baby_id"]
    baby_of(user, baby_id, False)
    readings = temps.get(baby_id, {})
    meds, nurses = records["medicine"].get(baby_id, {}), records["nurse"].get(baby_id, {})
    times = sorted(set(datetime.strptime(d, MINUTE) for d in readings) |
                   set(datetime.strptime(r[:16], MINUTE) for r in list(meds) + list(nurses)))
    groups, group = [], []
    for t in times:  # 同 HistoryActivity.generateGroupList: 间隔不超过48小时且距组内第一个不超过21天
        if group and (t - group[-1] > timedelta(hours=48) or t - group[0] > timedelta(days=21)):
            groups.append(group)
            group = []
        group.append(t)
    if group:
        groups.append(group)
    result = []
    for g in groups:
        start, end = g[0].strftime(MINUTE), g[-1].strftime(MINUTE)
        in_range = lambda d: start <= d[:16] <= end
        content = []
        values = [(float(v), d) for d, v in readings.items() if in_range(d)]
        if values:
            top = max(values)
            content.append({"content": "最高体温 %.2f℃ (%s)" % top})
        for name, recs in (("用药", meds), ("护理", nurses)):
            count = len([r for r in recs if in_range(r)])
            if count:
                content.append({"content": "%s记录 %d 条" % (name, count)})
        result.append({"start": start, "end": end, "change": 0,
                       "intervalDays": (g[-1].date() - g[0].date()).days + 1, "contentList": content})
    return {"groups": result}


def download_groups_data(req, base):
    user = user_of(req)
    need(req, "baby_id", "start", "end")
    baby_id = req["baby_id"]
    baby_of(user, baby_id, False)
    start, end = datetime.strptime(req["start"], MINUTE), datetime.strptime(req["end"], MINUTE)
    if start > end or (end.date() - start.date()).days > 21:
        raise Fail(308)
    by_day = {}
    for d, v in sorted(temps.get(baby_id, {}).items()):
        if req["start"] <= d <= req["end"]:
            by_day.setdefault(d[:10], []).append({"t": d[11:16], "v": v})
    lo, hi = req["start"] + ":00", req["end"] + ":59"
    pick = lambda kind: [r for t, r in sorted(records[kind].get(baby_id, {}).items()) if lo <= t <= hi]
    data = {"temperatures": [{"date": day, "temps": ts} for day, ts in by_day.items()],
            "nurses": pick("nurse"), "medicines": pick("medicine")}
    if not (by_day or data["nurses"] or data["medicines"]):
        raise Fail(314)
    return data


# ---- medicine/*, nurse/*
def record(kind, empty_code):
    def handle(req, base):
        user = user_of(req)
        need(req, "baby_id", "record_time")
        baby_of(user, req["baby_id"], False)
        recs = records[kind].setdefault(req["baby_id"], {})
        if req.get("delete"):
            recs.pop(req["record_time"], None)
            return
        if not req.get("type") and not req.get("text"):
            raise Fail(empty_code)
        recs[req["record_time"]] = {"record_time": req["record_time"], "edit_time": datetime.now().strftime(SECOND),
                                    "type": req.get("type", 0), "text": req.get("text") or ""}
    return handle


ROUTES = {"login/getIdentifyingCode": get_identifying_code, "login/register": register,
          "login/isProvingCorrectnessCode": is_proving_correctness_code, "login/modifyPassword": modify_password,
          "login/unregister": unregister, "login/toLogin": to_login, "login/upgradeinfo": upgradeinfo,
          "baby/addOrUpdateBaby": add_or_update_baby, "baby/deleteBaby": delete_baby, "baby/babyInfos": baby_infos,
          "temp/uploadTemp": upload_temp, "temp/downloadTemp": download_temp, "temp/downloadTempNew": download_temp_new,
          "temp/getHistoryTemperatureAndRecordNewV2": history_groups, "temp/downloadGroupsData": download_groups_data,
          "user/updateUserInfo": update_user_info, "common/checkKeyWord": check_key_word, "feed/feedBack": feed_back,
          "medicine/addOrUpdateMedicineRecord": record("medicine", 320),
          "nurse/addOrUpdateNurseRecord": record("nurse", 321)}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        path = self.path.split("?")[0]
        route = "/".join(path.rstrip("/").split("/")[-2:])
        base = "http://%s%s/" % (self.headers.get("Host"), path[:-len(route) - 1])
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            req = json.loads(body or b"{}")
        except ValueError:
            req = {}  # XUpdate 的表单参数等
        code, data = 200, None
        with lock:
            try:
                if route not in ROUTES:
                    raise Fail(350)
                data = ROUTES[route](req if isinstance(req, dict) else {}, base)
            except Fail as f:
                code = f.code
            except Exception as e:  # 服务器错误
                print("error %s: %r" % (route, e), flush=True)
                code = 315
        message = "发送成功，感谢您的热心反馈" if route == "feed/feedBack" and code == 200 else MSG.get(code, "服务器错误")
        self.reply(200, "application/json; charset=utf-8",
                   json.dumps({"code": code, "message": message, "data": data},
                              ensure_ascii=False).encode())

    def do_GET(self):  # 头像图片
        m = re.search(r"/avatar/([^/?]+)\.jpg", self.path)
        image = avatars.get(m.group(1)) if m else None
        if image is None:
            self.reply(404, "text/plain", b"not found")
        else:
            self.reply(200, "image/jpeg", image)

    def reply(self, status, kind, payload):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    ap = argparse.ArgumentParser()
    ap.add_argument("--port", type=int, default=int(os.environ.get("PORT", 8180)))
    # 最新版本 (login/upgradeinfo)
    ap.add_argument("--version-code", type=int, default=120)
    ap.add_argument("--version-desc", default="")
    ap.add_argument("--apk-link", default="")
    ap.add_argument("--force", action="store_true")
    args = ap.parse_args()
    upgrade.update(version_code=args.version_code, version_desc=args.version_desc, apk_link=args.apk_link,
                   upgrade_force=args.force)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on 127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()
