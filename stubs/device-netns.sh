#!/bin/sh
# Makes (up) or removes (down) the network namespace the device stand-in runs in: the app binds UDP
# 8530 on every address of this machine, so the device needs a network of its own. A veth pair joins
# it to this side only: 10.213.0.1/24 here, 10.213.0.2/24 inside (broadcast 10.213.0.255).
# Both are idempotent. Then: ip netns exec momentum-dev java -cp target/test-classes stub.DeviceStub ...
set -e
NS=momentum-dev
case "$1" in
up)
	ip netns list | grep -qw "$NS" || ip netns add "$NS"
	if ! ip link show mdev-host >/dev/null 2>&1; then
		ip link add mdev-host type veth peer name mdev-dev
		ip link set mdev-dev netns "$NS"
	fi
	ip addr replace 10.213.0.1/24 broadcast 10.213.0.255 dev mdev-host
	ip link set mdev-host up
	ip netns exec "$NS" ip addr replace 10.213.0.2/24 broadcast 10.213.0.255 dev mdev-dev
	ip netns exec "$NS" ip link set mdev-dev up
	ip netns exec "$NS" ip link set lo up
	;;
down)
	# deleting the namespace deletes its end of the pair, and with it this end
	if ip netns list | grep -qw "$NS"; then ip netns del "$NS"; fi
	if ip link show mdev-host >/dev/null 2>&1; then ip link del mdev-host; fi
	;;
*)
	echo "usage: $0 up|down" >&2
	exit 2
	;;
esac
