#!/usr/bin/env python3
"""Stand-in for the servers the app reports to, which can't be had here.

Listens on 127.0.0.1 (port 8099 unless --port says otherwise). Each service has a path:
  /uts/report   usage reports (UtsPresenter): a POST keeps the JSON body as one line of
                <data>/uts.log; a GET returns every line kept, oldest first.
  /sdk/log      the SDK's event log (LogUploader): a POST keeps each line of its form field
                `data` in <data>/sdk_log.log; a GET returns them, oldest first.
  /service/junk-library/getInfo   the cloud junk library (JunkManager): a POST of package names
                is answered from CLOUD_JUNK below.
Each service is a function in HANDLERS (path -> function(body bytes) -> (status, content type,
bytes)); other paths answer 404. Kept lines are also printed as they arrive.
"""
import argparse
import hashlib
import json
import os
import sys
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')


def keep(name):
    """A handler that appends each body as one line of <data>/<name>.log."""
    def handler(body):
        with open(os.path.join(DATA, name + '.log'), 'ab') as f:
            f.write(body.replace(b'\n', b' ') + b'\n')
        print(f'{name}: {body.decode("utf-8", "replace")}', flush=True)
        return 200, 'application/json', b'{"code":0}'
    handler.log = name
    return handler


def keep_lines(name, field):
    """A handler that appends each line of a form body's field to <data>/<name>.log."""
    def handler(body):
        text = urllib.parse.parse_qs(body.decode('utf-8', 'replace')).get(field, [''])[0]
        lines = [line for line in text.splitlines() if line]
        with open(os.path.join(DATA, name + '.log'), 'a', encoding='utf-8') as f:
            f.writelines(line + '\n' for line in lines)
        for line in lines:
            print(f'{name}: {line}', flush=True)
        return 200, 'application/json', b'{"code":0}'
    handler.log = name
    return handler


# Cloud junk library (JunkManager's cloud query): the folders each app leaves on the storage,
# relative to it. A POST of {"pkgIds": [...]} is answered with one entry per package, in order:
# {"m": [rules]} for a package in this table, {"x": 0} for one that is not.
CLOUD_JUNK = {
    'com.spotify.music': ['Spotify/cache'],
    'org.videolan.vlc': ['VLC/.thumbs'],
    'com.opera.browser': ['Opera/cache'],
}


def junk_key(path):
    """A folder as the library names it: the salted md5 of each lowercased segment, joined by +."""
    return '+'.join(hashlib.md5((part.lower() + 'booster').encode()).hexdigest() for part in path.split('/'))


def cloud_junk(body):
    lib = []
    for pkg in json.loads(body or b'{}').get('pkgIds') or []:
        rules = [{'a': n, 'b': 1, 'c': 1, 'd': 1, 'e': 0, 'g': junk_key(path), 'j': '2026-01-01',
                  'k': [{'u': 'en', 'k': 'Cache'}]} for n, path in enumerate(CLOUD_JUNK.get(pkg, []), 1)]
        lib.append({'m': rules} if rules else {'x': 0})
    return 200, 'application/json', json.dumps({'status': 1, 'lib': lib}).encode()


HANDLERS = {
    '/uts/report': keep('uts'),
    '/service/junk-library/getInfo': cloud_junk,
    '/sdk/log': keep_lines('sdk_log', 'data'),  # SDK event log (LogUploader): the lines of its data field
}


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, ctype, data):
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        handler = HANDLERS.get(self.path.split('?')[0])
        if handler is None:
            return self.answer(404, 'text/plain', b'no such service\n')
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        self.answer(*handler(body))

    def do_GET(self):
        handler = HANDLERS.get(self.path.split('?')[0])
        if handler is None or not hasattr(handler, 'log'):
            return self.answer(404, 'text/plain', b'no such service\n')
        path = os.path.join(DATA, handler.log + '.log')
        data = open(path, 'rb').read() if os.path.exists(path) else b''
        self.answer(200, 'text/plain; charset=utf-8', data)

    def log_message(self, fmt, *args):
        pass


def main():
    global DATA
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument('--port', type=int, default=8099)
    parser.add_argument('--data', default=DATA, help='folder for what the server keeps')
    args = parser.parse_args()
    DATA = args.data
    os.makedirs(DATA, exist_ok=True)
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    print(f'report server on http://127.0.0.1:{args.port}, keeping data in {DATA}', flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        sys.exit(0)


if __name__ == '__main__':
    main()
