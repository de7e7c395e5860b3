#!/usr/bin/env python3
"""Stand-in for the app's backend, run on this machine (not part of the app).

Serves the files beside it (about3alja.json, the about texts) and answers /redirect with a 302
whose Location names the stream address, which the app reads without following it.

    python3 stubs/backend/server.py [port] [stream address]
"""
import functools
import http.server
import os
import sys

port = int(sys.argv[1]) if len(sys.argv) > 1 else 8642
stream = sys.argv[2] if len(sys.argv) > 2 else "https://localhost:8443/canal1/index.m3u8"


class Handler(http.server.SimpleHTTPRequestHandler):
    def do_GET(self):
        if self.path.split("?")[0] == "/redirect":
            self.send_response(302)
            self.send_header("Location", stream)
            self.send_header("Content-Length", "0")
            self.end_headers()
        else:
            super().do_GET()


handler = functools.partial(Handler, directory=os.path.dirname(os.path.abspath(__file__)))
print(f"backend stand-in on http://localhost:{port}/, /redirect -> {stream}", flush=True)
http.server.ThreadingHTTPServer(("localhost", port), handler).serve_forever()
