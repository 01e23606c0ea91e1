#version 150

uniform sampler2D Sampler0;
uniform float Saturation;

in vec2 texCoord0;

out vec4 fragColor;

void main() {
    vec4 color = texture(Sampler0, texCoord0);
    float grey = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    fragColor = vec4(mix(vec3(grey), color.rgb, Saturation), color.a);
}
