# Stand-in for the shop's REST server and image hosts: HTTPS on 127.0.0.1:443, seed data from data.json.
import json, os, ssl, struct, sys, threading, time, zlib
from functools import lru_cache
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
D = json.load(open(os.path.join(HERE, 'data.json'), encoding='utf-8'))
LOCK = threading.Lock()
PRODUCTS = {p['id']: p for p in D['products']}
VARIANTS = {v[0]: {'product': p['id'], 'name': v[1], 'stock': v[2]} for p in D['products'] for v in p['variants']}
USERS = {u['user_id']: u for u in D['users']}
ORDERS, SOLD = [], {}
WISHLIST = [dict(w, wishlist_id=str(i + 1)) for i, w in enumerate(D['wishlist'])]
SEQ = {'user': len(USERS), 'wish': len(WISHLIST), 'order': 0}


def fmt(x):
    return ('%.2f' % x).rstrip('0').rstrip('.')


def subtree(cid):
    ids = set()

    def walk(nodes, inside):
        for n in nodes:
            hit = inside or n['id'] == cid
            if hit:
                ids.add(n['id'])
            walk(n.get('children', []), hit)
    walk(D['categories'], False)
    return ids


def unit(p):
    return float(p['onsale_price'] if p['onsale'] == '1' else p['price'])


def product(p):
    rates = [float(r['rate']) for r in D['reviews'] if r['product_id'] == p['id']]
    img = 'uploads/products/p%s' % p['id']
    return {'id': p['id'], 'name': p['name'], 'image_thumb': img + '_thumb.png', 'image_large_details': img + '_large.png',
            'cat_id': p['cat_id'], 'onsale': p['onsale'], 'price': p['price'], 'onsale_price': p['onsale_price'],
            'rating': fmt(sum(rates) / len(rates)) if rates else None, 'variants': ','.join(v[0] for v in p['variants']),
            'model': p['model'], 'description': '<p>%s</p>' % p['name'],
            'product_details': '<p>%s, model %s.</p>' % (p['name'], p['model'])}


def products(ps):
    return {'product_info': [product(p) for p in ps] or [{}]}


def user_by_email(email):
    return next((u for u in USERS.values() if u['email'].lower() == (email or '').lower()), None)


def place_order(uid, ship_id, items, paid, status='Pending', date=None):
    ship = next((s for s in D['shipping'] if s['id'] == ship_id), None)
    need = {}
    for pid, vid, qty in items:
        v = VARIANTS.get(vid)
        if not v or v['product'] != pid or qty < 1:
            return None
        need[vid] = need.get(vid, 0) + qty
    if uid not in USERS or not ship or not items or any(VARIANTS[v]['stock'] < q for v, q in need.items()):
        return None
    lines, sub, disc, tax = [], 0.0, 0.0, 0.0
    for pid, vid, qty in items:
        p = PRODUCTS[pid]
        VARIANTS[vid]['stock'] -= qty
        SOLD[pid] = SOLD.get(pid, 0) + qty
        u = unit(p)
        sub, disc, tax = sub + u * qty, disc + (float(p['price']) - u) * qty, tax + u * p['tax'] / 100 * qty
        lines.append({'product_name': p['name'], 'varient_name': VARIANTS[vid]['name'], 'total_price': fmt(u * qty),
                      'quantity': str(qty), 'discount': fmt(float(p['price']) - u),
                      'product_image': 'uploads/products/p%s_thumb.png' % pid})
    SEQ['order'] += 1
    total = sub + tax + float(ship['charge_amount'])
    ORDERS.append({'order_id': str(SEQ['order']), 'user_id': uid, 'items': lines, 'info': {
        'order_id': str(SEQ['order']), 'date': date or time.strftime('%Y-%m-%d'),
        'details': ', '.join('%s (%s) %s' % (l['quantity'], l['varient_name'], l['product_name']) for l in lines),
        'service_charge': ship['charge_amount'], 'total_discount': fmt(disc), 'total_amount': fmt(total),
        'paid_amount': fmt(total if paid == '1' else 0), 'due_amount': fmt(0 if paid == '1' else total), 'status': status}})
    return str(SEQ['order'])


for o in D['orders']:
    place_order(o['user_id'], o['shipping_id'], o['items'], o['paid'], o['status'], o['date'])


def api(name, q, body):
    g = lambda k: q.get(k, [None])[0]
    if name == 'web_setting':
        return {'setting_info': [D['settings']]}
    if name == 'search':
        kw = (g('keyword') or '').strip().lower()
        return products([p for p in D['products'] if kw and kw in p['name'].lower()])
    if name == 'productlist':
        ids = subtree(g('category'))
        return products([p for p in D['products'] if p['cat_id'] in ids])
    if name == 'best_sale':
        return products(sorted((PRODUCTS[i] for i in SOLD), key=lambda p: (-SOLD[p['id']], p['id'])))
    if name == 'categorylist':
        return {'category_info': [{'id': c['id'], 'name': c['name'], 'image': 'uploads/categories/c%s.png' % c['id'],
                                   'categorieslevelone': [{'id': a['id'], 'name': a['name'], 'categoriesleveltwo': [
                                       {'id': b['id'], 'name': b['name']} for b in a['children']]} for a in c['children']]}
                                  for c in D['categories']]}
    if name == 'slider_list':
        return {'slider_info': D['sliders']}
    if name == 'wishlist' and g('product_id') is not None:
        uid, pid = g('user_id'), g('product_id')
        if uid not in USERS or pid not in PRODUCTS:
            return {'wishlist_info': [{'status': 'false', 'error': 'Unknown user or product'}]}
        if any(w['user_id'] == uid and w['product_id'] == pid for w in WISHLIST):
            return {'wishlist_info': [{'status': 'false', 'error': 'Product already in wishlist'}]}
        SEQ['wish'] += 1
        WISHLIST.append({'wishlist_id': str(SEQ['wish']), 'user_id': uid, 'product_id': pid})
        return {'wishlist_info': [{'status': 'true', 'wishlist_id': str(SEQ['wish'])}]}
    if name == 'wishlist':
        return {'wishlist_info': [dict(product(PRODUCTS[w['product_id']]), wishlist_id=w['wishlist_id'], product_id=w['product_id'])
                                  for w in WISHLIST if w['user_id'] == g('user_id')] or [{}]}
    if name == 'wishlist_remove':
        w = next((w for w in WISHLIST if w['wishlist_id'] == g('wishlist_id')), None)
        if w:
            WISHLIST.remove(w)
        return {'wishlist_info': [{'status': 'true' if w else 'false'}]}
    if name == 'review_list':
        return {'review_info': [{'reviewer_id': r['reviewer_id'], 'reviewer_name': USERS[r['reviewer_id']]['name'],
                                 'comments': r['comments'], 'rate': r['rate']}
                                for r in D['reviews'] if r['product_id'] == g('product_id')] or [{}]}
    if name == 'review_entry':
        r = (body or {}).get('review_infos') or {}
        uid, pid = r.get('user_id'), r.get('product_id')
        try:
            rate = fmt(float(r.get('rate')))
        except (TypeError, ValueError):
            rate = None
        ok = uid in USERS and pid in PRODUCTS and rate is not None and not any(
            x['reviewer_id'] == uid and x['product_id'] == pid for x in D['reviews'])
        if ok:
            D['reviews'].append({'reviewer_id': uid, 'product_id': pid, 'comments': r.get('comments') or '', 'rate': rate})
        return {'review_info': [{'status': 'true' if ok else 'false'}]}
    if name == 'login':
        u = user_by_email(g('email'))
        if u and u['password'] == g('password'):
            return {'user_info': [{'auth_status': 'true', 'user_id': u['user_id']}]}
        return {'user_info': [{'auth_status': 'false'}]}
    if name == 'registration':
        if not g('email') or not g('password'):
            return {'registration_info': [{'status': 'false', 'message': 'Email and password are required'}]}
        if user_by_email(g('email')):
            return {'registration_info': [{'status': 'false', 'message': 'Email already exists'}]}
        SEQ['user'] += 1
        uid = str(SEQ['user'])
        USERS[uid] = {'user_id': uid, 'name': g('full_name') or '', 'email': g('email'), 'password': g('password'),
                      'mobile': '', 'address_1': '', 'city': '', 'state': '', 'country': '', 'zip': ''}
        return {'registration_info': [{'status': 'true', 'user_id': uid, 'message': 'Registration successful'}]}
    if name == 'user_info':
        u = USERS.get(g('user_id'))
        return {'user_info': [{k: v for k, v in u.items() if k != 'user_id'} if u else {}]}
    if name == 'user_update':
        u, other = USERS.get(g('user_id')), user_by_email(g('email'))
        if not u or u['password'] != g('old_password') or (other and other is not u):
            return {'user_info': [{'status': 'false'}]}
        for k in ('email', 'mobile', 'country', 'state', 'city', 'address_1', 'zip'):
            if g(k) is not None:
                u[k] = g(k)
        if g('full_name') is not None:
            u['name'] = g('full_name')
        return {'user_info': [{'status': 'true'}]}
    if name == 'country_list':
        return {'country_info': [{'id': c['id'], 'name': c['name']} for c in D['countries']]}
    if name == 'country_info':
        return {'country_info': [{'id': c['id'], 'name': c['name']} for c in D['countries'] if c['id'] == g('id')] or [{}]}
    if name == 'state_list':
        return {'state_info': [{'name': s} for c in D['countries'] if c['id'] == g('country_id') for s in c['states']]}
    if name == 'stock':
        v = VARIANTS.get(g('variant_id'))
        n = v['stock'] if v and v['product'] == g('product_id') else 0
        return {'stock_info': [{'status': 'true' if n > 0 else 'false', 'stock': str(n)}]}
    if name == 'tax_info':
        out = []
        for e in (body or {}).get('idsForTaxes') or []:
            pid = (e.get('ids') or [None])[0]
            p = PRODUCTS.get(pid)
            out.append({'product_id': pid, 'tax_amount': fmt(unit(p) * p['tax'] / 100 if p else 0)})
        return {'tax_info': out}
    if name == 'image_gallery':
        p = PRODUCTS.get(g('product_id'))
        return {'image_info': [{'product_id': p['id'], 'image': 'uploads/products/p%s_%d.png' % (p['id'], i + 1)}
                               for i in range(p['gallery'] if p else 0)] or [{}]}
    if name == 'variant':
        v = VARIANTS.get(g('variant_id'))
        return {'variant_info': [{'variant_id': g('variant_id'), 'variant_name': v['name']} if v else {}]}
    if name == 'order_info':
        return {'order_info': [o['info'] for o in reversed(ORDERS) if o['user_id'] == g('user_id')] or [{}]}
    if name == 'order_details':
        return {'order_details': next((o['items'] for o in ORDERS if o['order_id'] == g('order_id')), [])}
    if name == 'shipping_list':
        return {'deleviry_info': D['shipping']}
    if name == 'checkout':
        o = (body or {}).get('orderInfo') or {}
        try:
            items = [(c['cartItemProductId'], c['cartItemProductVariantId'], int(c['cartItemProductQuantity']))
                     for c in o.get('cartItems') or []]
        except (KeyError, TypeError, ValueError):
            items = []
        oid = place_order(o.get('userId'), o.get('shippingId'), items, o.get('status'))
        return {'order_status': [{'status': 'true' if oid else 'false', 'order_id': oid or '0'}]}
    if name == 'paypal_setting':
        return {'paypal_info': [D['paypal']]}
    if name == 'currency_list':
        return {'currency_info': D['currencies']}
    if name == 'payment_setting':
        return {'payment_info': D['payments']}
    return None


@lru_cache(maxsize=256)
def png(rgb, size=16):
    def chunk(t, data):
        return struct.pack('>I', len(data)) + t + data + struct.pack('>I', zlib.crc32(t + data))
    raw = (b'\x00' + bytes(rgb) * size) * size
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def reply(self, ctype, data):
        self.send_response(200)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlsplit(self.path)
        n = int(self.headers.get('Content-Length') or 0)
        raw = self.rfile.read(n) if n else b''
        if '/shop_v3_api/app/' not in url.path:
            key = os.path.basename(url.path).split('.')[0].split('_')[0]
            return self.reply('image/png', png(tuple(zlib.crc32(key.encode()).to_bytes(4, 'big')[1:])))
        q = parse_qs(url.query, keep_blank_values=True)
        if 'form-urlencoded' in (self.headers.get('Content-Type') or ''):
            q.update(parse_qs(raw.decode('utf-8'), keep_blank_values=True))
            raw = b''
        try:
            body = json.loads(raw.decode('utf-8')) if raw else None
        except ValueError:
            body = None
        name = url.path.split('/shop_v3_api/app/', 1)[1].strip('/')
        with LOCK:
            out = api(name, q, body)
        if out is None:
            self.send_response(404)
            self.send_header('Content-Length', '0')
            return self.end_headers()
        self.reply('application/json; charset=utf-8', json.dumps(out, ensure_ascii=False).encode('utf-8'))

    do_POST = do_GET


class Server(ThreadingHTTPServer):
    daemon_threads, request_queue_size = True, 64

    def get_request(self):
        sock, addr = self.socket.accept()
        return CTX.wrap_socket(sock, server_side=True, do_handshake_on_connect=False), addr

    def handle_error(self, request, client_address):
        if not isinstance(sys.exc_info()[1], (ssl.SSLError, ConnectionError, TimeoutError)):
            super().handle_error(request, client_address)


CTX = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
CTX.load_cert_chain(os.path.join(HERE, 'cert.pem'), os.path.join(HERE, 'key.pem'))
if __name__ == '__main__':
    Server(('127.0.0.1', 443), Handler).serve_forever()
