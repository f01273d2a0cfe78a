#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources) with the project basedir as cwd.
# Copies src/main/java to target/src-main (hard links), less the paths in tools/excluded-sources.txt,
# so that the files kept out of the build stay in the tree.
set -euo pipefail
T=target/src-main
rm -rf "$T"; mkdir -p target
cp -rl src/main/java "$T"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' tools/excluded-sources.txt | while read -r p; do
  [ -n "$p" ] && rm -rf "${T:?}/$p"
done
exit 0
