#!/usr/bin/env bash
# Starts the app in Robolectric with the API stand-in on 127.0.0.1:
#   scripts/start.sh [activity class] [key=value ...]   (string extras)
# Prints the texts on screen (dialogs included); on x86 also writes target/screen.png.
set -e
cd "$(dirname "$0")/.."
activity=${1:-com.torrano.activity.AppIntiActivity}; shift || true
extras=$(IFS=,; echo "$*")
graphics=LEGACY; case "$(uname -m)" in x86_64|amd64) graphics=NATIVE;; esac
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dlaunch.activity="$activity" -Dlaunch.extras="$extras" -Dlaunch.seconds="${LAUNCH_SECONDS:-5}" -Drobolectric.graphicsMode=$graphics \
  -DtrimStackTrace=false -Dsurefire.useFile=false
