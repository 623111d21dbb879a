#!/usr/bin/env bash
# Validates every shader in src/main/assets/shaders with glslangValidator (stage from the extension).
set -e
cd "$(dirname "$0")/../src/main/assets/shaders"
for f in *.vert *.frag; do
    glslangValidator "$f"
done
