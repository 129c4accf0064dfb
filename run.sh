#!/usr/bin/env bash
# Builds the plug-in and its stand-ins, lays out the Equinox runtime in target/bundles from the
# Maven Central bundles, and starts the workbench with the browser view: on $DISPLAY, or under
# xvfb-run when there is none.
#   ./run.sh [JVM arguments...]      e.g. ./run.sh -Dcom.lansatra.mc.browser.debug=true
# Saved connections and preferences live in the workspace: ./workspace, or $BROWSER_WORKSPACE.
set -e
cd "$(dirname "$0")"
mvn -B -q -DskipTests package
mvn -B -q -f runtime/pom.xml package
cp target/batik/org.apache.batik.css-*.jar target/bundles/
bundles=
for jar in target/bundles/*.jar; do
	name=$(basename "$jar")
	case $name in
		org.eclipse.osgi-*) continue ;;
		org.apache.felix.scr-* | org.eclipse.equinox.event-* | org.eclipse.equinox.common-*) start=@2:start ;;
		org.eclipse.core.runtime-*) start=@start ;;
		*) start= ;;
	esac
	bundles="$bundles${bundles:+,}reference:file:$name$start"
done
rm -rf target/configuration && mkdir -p target/configuration
cat > target/configuration/config.ini <<END
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.ignoreApp=false
eclipse.application=com.lansatra.mc.browser.application
osgi.user.area=$PWD/target/user
END
run=(java "$@" -jar target/bundles/org.eclipse.osgi-*.jar -configuration target/configuration -data "${BROWSER_WORKSPACE:-$PWD/workspace}" -consoleLog -clearPersistedState)
if [ -n "$DISPLAY" ]; then exec "${run[@]}"; fi
exec xvfb-run -a -s "-screen 0 1280x1024x24" "${run[@]}"
