#!/bin/bash
# make-config.sh <rcp-dir> <plug-in jar>: copies the plug-in into <rcp-dir>/plugins, writes
# <rcp-dir>/configuration/config.ini, the p2 profile and the start script <rcp-dir>/run.sh
set -euo pipefail
RCP=$(cd "$1" && pwd); PLUGINS=$RCP/plugins
cp "$2" "$PLUGINS/"
declare -A START=([org.apache.felix.scr]=2 [org.eclipse.equinox.common]=2 [org.eclipse.equinox.event]=2 [org.eclipse.core.runtime]=4 [org.eclipse.equinox.p2.core]=4)
mf() { { if [ -d "$1" ]; then cat "$1/META-INF/MANIFEST.MF"; else unzip -p "$1" META-INF/MANIFEST.MF; fi; } | tr -d '\r' | sed -e ':a' -e 'N' -e '$!ba' -e 's/\n //g'; }
entry() { # $1 = path for reference:file: (relative = relative to the folder holding org.eclipse.osgi), $2 = manifest
  local bsn; bsn=$(grep -i '^Bundle-SymbolicName:' <<<"$2" | sed 's/^[^:]*: *//; s/[; ].*//') || true
  case "$bsn" in ""|org.eclipse.osgi|org.eclipse.equinox.launcher) return 0;; esac   # plain jar / framework / launcher
  if [ -n "${START[$bsn]:-}" ] && ! grep -qi '^Fragment-Host:' <<<"$2"; then echo "reference:file:$1@${START[$bsn]}:start"; else echo "reference:file:$1"; fi
}
list=()
for b in "$PLUGINS"/*; do e=$(entry "$(basename "$b")" "$(mf "$b")"); [ -n "$e" ] && list+=("$e"); done
mkdir -p "$RCP/configuration"
{ printf 'osgi.bundles='; (IFS=,; echo "${list[*]}") | sed 's/,/,\\\n  /g'
  echo "osgi.bundles.defaultStartLevel=4"
  echo "osgi.framework=platform:/base/plugins/$(cd "$PLUGINS" && ls org.eclipse.osgi-*.jar)"
  echo "eclipse.product=BrateVia.product"
  echo "eclipse.application=BrateVia.application"
  echo "eclipse.p2.profile=BrateVia"; } > "$RCP/configuration/config.ini"
# the installation's p2 profile (p2 data area: <rcp-dir>/p2), empty: nothing in it was installed by p2
profile=$RCP/p2/org.eclipse.equinox.p2.engine/profileRegistry/BrateVia.profile
mkdir -p "$profile"
printf "<?xml version='1.0' encoding='UTF-8'?>\n<?profile version='1.0.0'?>\n<profile id='BrateVia' timestamp='1'>\n</profile>\n" > "$profile/1.profile"
cat > "$RCP/run.sh" <<'RUN'
#!/bin/bash
# Starts Brivodor; PRODUCT=BrateVia.demoProduct starts the demo. Exit code 23 is a restart.
cd "$(dirname "$0")"
conf=configuration data=${BRIVODOR_DATA:-$PWD/workspace}
if [ ! -w . ]; then
  # An installation the user cannot write: the configuration area and the p2 data beside it
  # (<configuration>/../p2) are the user's own, copied from the installation's.
  data=${BRIVODOR_DATA:-$HOME/.brivodor}; conf=$data/.runtime/configuration
  mkdir -p "$conf" && cp configuration/config.ini "$conf/" && cp -rn p2 "$data/.runtime/" || exit 1
fi
while :; do
  java ${JAVA_OPTS:-} -jar plugins/org.eclipse.equinox.launcher-*.jar -configuration "$conf" \
    -data "$data" -product "${PRODUCT:-BrateVia.product}" -application BrateVia.application -consoleLog "$@"
  rc=$?
  [ "$rc" = 23 ] || exit "$rc"
done
RUN
chmod +x "$RCP/run.sh"; echo "config.ini: ${#list[@]} bundles"
