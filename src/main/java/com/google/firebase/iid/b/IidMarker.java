package com.google.firebase.iid.b;

public interface IidMarker {
}
