#!/bin/sh
# Stand-in for the app's API server: serves this folder's files (top.json) as static files on
# 127.0.0.1:8000, the address RestClient.BASE_URL names.
exec python3 -m http.server 8000 --bind 127.0.0.1 --directory "$(dirname "$0")"
