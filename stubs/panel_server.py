#!/usr/bin/env python3
"""A plain stand-in for the panel's api/app_core.php (see ../../shared/API.md), so the app can run here.

The real panel commands the machines that run the robots and sells plans; neither is rebuilt.
This keeps accounts, robots, switches, subscriptions, fund records and tickets in memory and does
the bookkeeping for real. Billing stays unpaid: every account starts at balance 0 and buying or
renewing without the balance is refused. Redeem codes and coupons exist only when a test or a try
creates them through the test-only path GET /_stub/code?kind=redeem|coupon&code=...&amount=...

    python3 stubs/panel_server.py --port 8090 --user demo:demo123
"""
import argparse, json, secrets, threading
from datetime import datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

PLANS = [  # a price <= 0 means that period is not offered
    {"plan": "基础版", "description": "1 个机器人，基础功能", "price_month": 9.9, "price_quarter": 27.0, "price_year": 99.0, "price_permanent": 0},
    {"plan": "专业版", "description": "5 个机器人，全部功能", "price_month": 19.9, "price_quarter": 55.0, "price_year": 199.0, "price_permanent": 399.0},
]
PERIODS = {"month": ("月付", 30), "quarter": ("季付", 90), "year": ("年付", 365), "permanent": ("永久", None)}
SWITCHES = ("allow-secure-key", "self-touch", "refresh-identity")
FMT = "%Y-%m-%d %H:%M:%S"

accounts = {}   # username -> account
sessions = {}   # token -> username
codes = {"redeem": {}, "coupon": {}}  # kind -> code -> amount
next_id = {"uid": 10000, "sub": 0, "fund": 0, "ticket": 0}
lock = threading.Lock()


class Refused(Exception):
    def __init__(self, msg, code=1):
        super().__init__(msg)
        self.code = code


def new_id(kind):
    next_id[kind] += 1
    return next_id[kind]


def now():
    return datetime.now().strftime(FMT)


def new_account(name, password):
    return {"username": name, "password": password, "uid": new_id("uid"), "qq": "", "balance": 0.0,
            "robots": [], "subs": [], "funds": [], "tickets": []}


def find(items, key, value, what):
    for item in items:
        if str(item[key]) == str(value):
            return item
    raise Refused(what + "不存在")


def price_of(plan_name, period):
    plan = find(PLANS, "plan", plan_name, "套餐")
    if period not in PERIODS or plan["price_" + period] <= 0:
        raise Refused("该套餐不提供此周期")
    return plan["price_" + period]


def coupon_amount(code):
    if code not in codes["coupon"]:
        raise Refused("优惠码无效")
    return codes["coupon"][code]


def extend(expires_at, period):
    days = PERIODS[period][1]
    if days is None:
        return "永久"
    start = max(datetime.now(), datetime.strptime(expires_at, FMT)) if expires_at else datetime.now()
    return (start + timedelta(days=days)).strftime(FMT)


def pay(acc, amount, details):
    if acc["balance"] < amount:
        raise Refused("余额不足")
    acc["balance"] = round(acc["balance"] - amount, 2)
    acc["funds"].insert(0, {"id": new_id("fund"), "type": "purchase", "amount": amount, "details": details,
                            "created_at": now(), "status": "completed"})


def active_sub(acc):
    for sub in acc["subs"]:  # newest first
        if sub["expires_at"] == "永久" or sub["expires_at"] > now():
            return sub
    return None


# Each action takes (account, body) and gives the answer's data; login, check_update and get_plans take no account.

def login(_, body):
    acc = accounts.get(body.get("username", ""))
    if acc is None or acc["password"] != body.get("password"):
        raise Refused("用户名或密码错误")
    token = secrets.token_hex(16)
    sessions[token] = acc["username"]
    return {"token": token}


def check_update(_, body):
    return {"version": "1.0.4"}


def get_plans(_, body):
    return PLANS


def dashboard(acc, body):
    sub = active_sub(acc)
    robots = [{k: r[k] for k in ("robot_qq", "status", "protocol", "avatar")} for r in acc["robots"]]
    return {"user": {"username": acc["username"], "uid": acc["uid"], "qq": acc["qq"], "avatar": ""},
            "plan": sub["plan"] if sub else "无", "balance": acc["balance"], "expires_at": sub["expires_at"] if sub else "",
            "stats": {"bots": len(robots), "online": sum(1 for r in robots if r["status"] == 1),
                      "tickets": sum(1 for t in acc["tickets"] if t["status"] != "closed")},
            "robots": robots}


def add_robot(acc, body):
    qq = str(body.get("robot_qq", "")).strip()
    if not (qq.isdigit() and 5 <= len(qq) <= 12):
        raise Refused("QQ 号应为 5-12 位数字")
    if any(r["robot_qq"] == qq for r in acc["robots"]):
        raise Refused("该机器人已添加")
    acc["robots"].append({"robot_qq": qq, "status": 0, "protocol": "OneBot", "avatar": "",
                          "switches": {k: False for k in SWITCHES}})


def toggle_robot(acc, body):
    robot = find(acc["robots"], "robot_qq", body.get("robot_qq"), "机器人")
    robot["status"] = 1 if str(body.get("online")) in ("1", "True", "true") else 0


def get_robot_switches(acc, body):
    return dict(find(acc["robots"], "robot_qq", body.get("robot_qq"), "机器人")["switches"])


def set_robot_switch(acc, body):
    robot = find(acc["robots"], "robot_qq", body.get("robot_qq"), "机器人")
    if body.get("key") not in SWITCHES:
        raise Refused("未知开关")
    robot["switches"][body["key"]] = body.get("value") in (True, 1, "1", "true")


def check_coupon(acc, body):
    price_of(body.get("plan"), body.get("period"))
    return {"discount_amount": coupon_amount(body.get("coupon_code", ""))}


def buy_plan(acc, body):
    plan, period = body.get("plan"), body.get("period")
    price = price_of(plan, period)
    if body.get("coupon_code"):
        price = max(0.0, round(price - coupon_amount(body["coupon_code"]), 2))
    label = PERIODS[period][0]
    pay(acc, price, "购买 %s (%s)" % (plan, label))
    sid = new_id("sub")
    acc["subs"].insert(0, {"id": sid, "trade_no": datetime.now().strftime("%Y%m%d%H%M%S") + "%04d" % sid,
                           "plan": plan, "price": price, "period_label": label, "expires_at": extend("", period),
                           "status_text": "生效中", "can_renew": period != "permanent"})


def renew_order(acc, body):
    sub = find(acc["subs"], "id", body.get("sub_id"), "订单")
    period = body.get("period")
    if not sub["can_renew"]:
        raise Refused("该订单无法续费")
    price = price_of(sub["plan"], period)
    pay(acc, price, "续费 %s (%s)" % (sub["plan"], PERIODS[period][0]))
    sub.update(expires_at=extend(sub["expires_at"], period), period_label=PERIODS[period][0],
               status_text="生效中", can_renew=period != "permanent")


def redeem_code(acc, body):
    code = str(body.get("code", "")).strip()
    if code not in codes["redeem"]:
        raise Refused("兑换码无效或已使用")
    amount = codes["redeem"].pop(code)
    acc["balance"] = round(acc["balance"] + amount, 2)
    acc["funds"].insert(0, {"id": new_id("fund"), "type": "recharge", "amount": amount, "details": "兑换码充值",
                            "created_at": now(), "status": "completed"})


def get_orders(acc, body):
    for sub in acc["subs"]:
        if sub["expires_at"] != "永久" and sub["expires_at"] <= now():
            sub["status_text"] = "已过期"
    return {"subscriptions": acc["subs"], "funds": acc["funds"]}


def get_tickets(acc, body):
    return [{k: v for k, v in t.items() if k != "messages"} for t in acc["tickets"]]


def create_ticket(acc, body):
    if not body.get("title") or not body.get("content"):
        raise Refused("标题和内容不能为空")
    tid = new_id("ticket")
    number = "T%s%04d" % (datetime.now().strftime("%Y%m%d"), tid)
    acc["tickets"].insert(0, {"id": tid, "ticket_number": number, "title": body["title"], "type": body.get("type", ""),
                              "status": "pending", "created_at": now(),
                              "messages": [{"content": body["content"], "from_admin": False, "created_at": now()}]})
    return {"ticket_id": tid, "ticket_number": number}


def get_ticket_messages(acc, body):
    return find(acc["tickets"], "id", body.get("ticket_id"), "工单")["messages"]


def reply_ticket(acc, body):
    ticket = find(acc["tickets"], "id", body.get("ticket_id"), "工单")
    if ticket["status"] == "closed":
        raise Refused("工单已关闭")
    if not body.get("content"):
        raise Refused("内容不能为空")
    ticket["messages"].append({"content": body["content"], "from_admin": False, "created_at": now()})


def close_ticket(acc, body):
    find(acc["tickets"], "id", body.get("ticket_id"), "工单")["status"] = "closed"


PUBLIC = {"login": login, "check_update": check_update, "get_plans": get_plans}
ACTIONS = {f.__name__: f for f in (dashboard, add_robot, toggle_robot, get_robot_switches, set_robot_switch,
                                   check_coupon, buy_plan, renew_order, redeem_code, get_orders, get_tickets,
                                   create_ticket, get_ticket_messages, reply_ticket, close_ticket)}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.handle_request()

    def do_POST(self):
        self.handle_request()

    def handle_request(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        with lock:
            try:
                if url.path == "/_stub/code":
                    data = self.make_code(query)
                elif url.path == "/api/app_core.php":
                    data = self.run(query.get("action", ""))
                else:
                    raise Refused("未知路径: " + url.path, 404)
                answer = {"code": 0, "msg": "ok", "data": data}
            except Refused as e:
                answer = {"code": e.code, "msg": str(e), "data": None}
        out = json.dumps(answer, ensure_ascii=False).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def make_code(self, query):
        # Test-only: the one way a redeem code or a coupon comes to exist.
        if self.command != "GET" or query.get("kind") not in codes or not query.get("code"):
            raise Refused("kind=redeem|coupon, code and amount are needed")
        try:
            codes[query["kind"]][query["code"]] = float(query.get("amount", "0"))
        except ValueError:
            raise Refused("amount must be a number")
        return {"kind": query["kind"], "code": query["code"], "amount": codes[query["kind"]][query["code"]]}

    def run(self, action):
        length = int(self.headers.get("Content-Length") or 0)
        try:
            body = json.loads(self.rfile.read(length) or b"{}") if length else {}
        except ValueError:
            raise Refused("请求格式错误")
        if action in PUBLIC:
            return PUBLIC[action](None, body)
        if action not in ACTIONS:
            raise Refused("未知操作: " + action, 404)
        auth = self.headers.get("Authorization", "")
        token = auth[7:] if auth.startswith("Bearer ") else self.headers.get("X-App-Token", "")
        if token not in sessions:
            raise Refused("登录已失效，请重新登录", 401)
        return ACTIONS[action](accounts[sessions[token]], body)


def main():
    parser = argparse.ArgumentParser(description="Plain stand-in for the panel's api/app_core.php")
    parser.add_argument("--port", type=int, default=8090)
    parser.add_argument("--user", action="append", default=[], metavar="NAME:PASSWORD")
    args = parser.parse_args()
    for spec in args.user:
        name, _, password = spec.partition(":")
        accounts[name] = new_account(name, password)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("panel stand-in on http://127.0.0.1:%d/ with %s" % (args.port, ", ".join(accounts) or "no accounts"), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
