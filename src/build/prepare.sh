#!/usr/bin/env bash
# Build step run by Maven at generate-sources: unpacks the AAR dependencies (classes onto the
# class paths, resources beside them), builds the ring databases from src/main/sql and links the
# resources with aapt into R classes and target/resources.ap_ for Robolectric.
set -euo pipefail
target=${1:-target}
aars="$target/aar"
rm -rf "$aars" "$target/generated-sources/r" "$target/generated-assets"
mkdir -p "$aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r" \
  "$target/generated-assets/databases"

# unpack LIST DEST: each AAR of the class path file LIST gets its classes into DEST
unpack() {
  local list=$1 dest=$2 aar dir jar
  for aar in $(tr ':' ' ' < "$list"); do
    dir="$aars/$(basename "$aar" .aar)"
    if [ -d "$dir" ]; then continue; fi
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
    done
  done
}
unpack "$target/aar-runtime.txt" "$target/classes"
unpack "$target/aar-test.txt" "$target/test-classes"

for sql in src/main/sql/*.sql; do
  db="$target/generated-assets/databases/$(basename "$sql" .sql).sqlite"
  rm -f "$db"
  sqlite3 "$db" < "$sql"
done

res=() packages=()
for aar in $(tr ':' ' ' < "$target/aar-runtime.txt"); do
  dir="$aars/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  -S src/main/res "${res[@]}" -A "$target/generated-assets" --extra-packages "$extra"
