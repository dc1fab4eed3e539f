#!/usr/bin/env bash
# Starts the Eclipse IDE workbench with the built plug-in: ./start.sh [workspace]
# Build first with the README's command; the bundles come from target/runtime.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
run=$here/target/workbench
workspace=${1:-$here/target/workspace}
mkdir -p "$run/configuration"
bundles=""
for jar in "$here"/target/runtime/*.jar "$here"/target/io.toro.coder.ui-*.jar; do
    name=$(basename "$jar")
    case $name in
        org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue ;;
        org.apache.felix.scr-*|org.eclipse.equinox.event-*|org.eclipse.equinox.common-*) start="@2:start" ;;
        org.eclipse.core.runtime-*) start="@start" ;;
        *) start="" ;;
    esac
    # Only OSGi bundles are installed.
    unzip -p "$jar" META-INF/MANIFEST.MF 2>/dev/null | grep -c '^Bundle-SymbolicName' >/dev/null || continue
    bundles="$bundles${bundles:+,}reference:file:$jar$start"
done
cat > "$run/configuration/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
osgi.install.area=file:$run/
INI
# The Equinox launcher stops the framework when the workbench closes, so the process ends on File > Exit.
exec java -Dosgi.framework="file:$(ls "$here"/target/runtime/org.eclipse.osgi-*.jar)" \
    -jar "$(ls "$here"/target/runtime/org.eclipse.equinox.launcher-*.jar)" \
    -configuration "$run/configuration" -data "$workspace" -consoleLog
