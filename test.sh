#!/usr/bin/env bash
# Builds everything and runs all tests. The tests start the server, which announces itself by SSDP
# multicast on every network interface, so they run in a network namespace of their own: loopback
# and a veth pair (10.77.0.1, 10.77.0.2) that exists only inside it. Maven fetches its packages first.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B install -DskipTests
mvn -q -B dependency:get -Dartifact=org.apache.maven.surefire:surefire-junit4:3.1.2 >/dev/null
unshare -n bash -c 'ip link set lo up
ip link add ssdp0 type veth peer name ssdp1
ip addr add 10.77.0.1/24 dev ssdp0 && ip addr add 10.77.0.2/24 dev ssdp1
ip link set ssdp0 up && ip link set ssdp1 up
xvfb-run -a mvn -o -B -ntp verify'
